/*
 * Reads and writes configuration key/value rows in the database opened by DatabaseManager1,
 * mirroring them in a static Properties cache. loadConfig rebuilds the cache from every row and
 * returns it, while saveConfig runs a bound statement and then stores the same pair in the cache.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import codec.StringCodec;
import app.codec.XorDecoder;

import java.util.Properties;

/***
 * 환경설정을 저장하고 읽는 클래스 
 */
public final class ConfigDao {
	
	/**
	 * Shared by all instances; loadConfig returns this same object, not a copy, so a later load or
	 * save changes what earlier callers hold.
	 */
	public static Properties configCache = new Properties();

	/***
	 * DB table로 부터 설정 값을 읽는다.
	 * @param context
	 * @return key:value 형식으로 반환한다.
	 * @throws Exception
	 */
	public Properties loadConfig(Context context) throws Exception {
		// Cleared first so keys gone from the table do not linger; if the database file is
		// missing, the returned cache stays empty.
		configCache.clear();
		String sql = XorDecoder.decodeString("");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		  try {
		    db = DatabaseManager1.openDatabase(context);
	        if(db != null) {
	        	cursor = db.rawQuery(sql,null);
	        	while(cursor.moveToNext()) {
	        		String val = cursor.getString(cursor.getColumnIndex(StringCodec.decodeString("")));
	        		// Properties rejects null values, so a NULL column is stored as an empty
	        		// string.
	        		if(val == null)	val = "";
	        		String key = cursor.getString(cursor.getColumnIndex(XorDecoder.decodeString("")));
	        		configCache.setProperty(key, val);
	        	}     
	        }
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DatabaseManager1.closeCursor(cursor);
			DatabaseManager1.closeDatabase(db);
		} 
		return configCache;
	}

	public void saveConfig(Context context, String key, String value) throws Exception {
		SQLiteDatabase db = null;		
		try {
			String sql = StringCodec.decodeString("");
			db = DatabaseManager1.openDatabase(context);		  
		    if(db != null)  {
		    	// Arguments bind as value, then key; the cache changes only after execSQL returns,
		    	// so a failed write leaves it as it was.
		    	db.execSQL(sql, new Object[]{value, key});
		    	configCache.setProperty(key, value);
		    } 
		     
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			DatabaseManager1.closeDatabase(db);
		}
	}
}
