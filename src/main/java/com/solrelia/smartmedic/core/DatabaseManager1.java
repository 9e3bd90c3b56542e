/*
 * Opens smartmedic1.db in the app files directory for reading and writing, or logs and returns
 * null when the file is absent. It also provides close helpers that accept null and ignore close
 * errors. ConfigDao relies on the null return to skip its query or write.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrelia.smartmedic.VLog;

import app.codec.ReadResult;

import java.io.File;

public final class DatabaseManager1 {
	/**
	 * The vaccine database file name in the app files dir.
	 */
	private final static String dbFileSuffix = "/smartmedic1.db";

	
	public static SQLiteDatabase openDatabase(Context context) {
		SQLiteDatabase ret = null;
		
		String _dbPath = context.getFilesDir().getAbsolutePath();
		File dbFile = new File(_dbPath + dbFileSuffix);
		
		// Checking first turns a missing file into a null result rather than an open failure, so
		// every caller must test for null.
		if (dbFile.exists()) {
			ret = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		}
		else {
			VLog.log(Constants.LOG_TAG, _dbPath+dbFileSuffix+ReadResult.decodeString(""));
		}
		
		return ret;
	}
	
	public static void closeCursor(Cursor cursor) {
		closeCursorQuietly(cursor);
	}
	
	public static void closeDatabase(SQLiteDatabase database) {
		closeDatabaseQuietly(database);
	}

	public static void closeCursorQuietly(Cursor cursor) {
		if (cursor != null) {
			try {				
				cursor.close();
			} catch (Exception e) {
			}
		}
	}

	public static void closeDatabaseQuietly(SQLiteDatabase database) {
		if (database != null) {
			try {				
				database.close();
			} catch (Exception e) {
			}
		}
	}
}
