/*
 * Lets other components read device files through content URIs, opening the file named by the URI
 * path read-only whatever mode is requested. Query, insert, update, delete and type lookup all
 * throw UnsupportedOperationException. onCreate only reports success, so the provider keeps no
 * state between calls.
 */
package m.client.android.library.core.managers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import app.bridge.LogUtil;

/** Content provider that only serves local files read-only through openFile. */
public class LocalFileContentProvider extends ContentProvider 
{
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		
		LogUtil.info("", "--> ParcelFileDescriptor uri path[" + uri.getPath() + "], mode[" + mode + "]");
		
		// The URI path is used directly as the file system path.
		File file = new File(uri.getPath());
		ParcelFileDescriptor pfd = null;
		
		// If the file cannot be opened, the error is logged and null is returned rather than
		// rethrowing FileNotFoundException to the caller.
		try {
			pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (FileNotFoundException e) {
			LogUtil.error("", "Error finding: " + file.getPath() + "\n" + e.toString());
		}
		
		return pfd;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}
	
}
