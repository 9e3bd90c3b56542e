package app.landetia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves PinDatabaseHelper's "landetia" table to PinRepository at PinProviderConfig's URI.
 * PinRepository passes a bare column name as the selection; it is matched to the one argument.
 */
public class PinProvider extends ContentProvider {

    private static final String TABLE = "landetia";
    private PinDatabaseHelper helper;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        PinProviderConfig.setAuthority(info.authority);
    }

    @Override
    public boolean onCreate() {
        helper = new PinDatabaseHelper(getContext());
        return true;
    }

    private static String where(String selection) {
        return selection == null ? null : selection + " = ?";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
