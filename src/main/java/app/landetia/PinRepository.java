/*
 * Stores key/value strings for the configured service through a content resolver, optionally
 * encrypting values with LandeTiaCipherService. Each read queries all rows of the service and
 * scans them in Java for the requested key. setKey uses getId to choose between updating the
 * existing row and inserting a new one, so writes through it keep one row per key. removePin
 * deletes one row and removeAll deletes every row of the service.
 */
package app.landetia;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.seltavel.landetia.service.LandeTiaCipherService;

import logging.ErrorLogger;

public class PinRepository {
    private Context context;
    private ContentResolver contentResolver;
    /**
     * Reused by every setKey call; each call overwrites the same three entries, so nothing carries
     * over between calls.
     */
    private ContentValues contentValues;

    public PinRepository(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.contentValues = new ContentValues();
    }

    /**
     * Returns the _id of the first row whose key equals the argument, or an empty string when no
     * row matches.
     */
    public String getId(String key) throws Exception {
        ErrorLogger.log("start to get id.");

        String id = "";
        String projection[] = { "_id", "key" };
        String selections[] = { "service" };
        String selectionsArgs[] = {PinProviderConfig.getServiceName()};
        Cursor cursor = contentResolver.query(PinProviderConfig.getContentUri(), projection, selections[0], selectionsArgs, null);
        try {
            while(cursor.moveToNext()) {
                // The match is exact and case-sensitive.
                if(cursor.getString(cursor.getColumnIndex("key")).equals(key)) {
                    id = cursor.getString(cursor.getColumnIndex("_id"));
                    break;
                }
            }
        } finally {
            cursor.close();
        }

        ErrorLogger.log("end to get id.");

        return id;
    }

    /**
     * Same scan as getId, but returns the value column. With isCipher, an empty value is returned
     * as it is, since there is nothing to decrypt; the cipher path returns inside the if, so the
     * closing log line runs only for plain reads.
     */
    public String getKey(String key, boolean isCipher) throws Exception {
        ErrorLogger.log("start to get key.");

        LandeTiaCipherService crypto = new LandeTiaCipherService();
        String value = "";
        String projection[] = { "key", "value" };
        String selections[] = { "service" };
        String selectionsArgs[] = {PinProviderConfig.getServiceName()};
        Cursor cursor = contentResolver.query(PinProviderConfig.getContentUri(), projection, selections[0], selectionsArgs, null);

        try {
            while(cursor.moveToNext()) {
                if(cursor.getString(cursor.getColumnIndex("key")).equals(key)) {
                    value = cursor.getString(cursor.getColumnIndex("value"));
                    break;
                }
            }
        } finally {
            cursor.close();
        }

        if(isCipher) {
            try {
                return (value.equals("")) ? value : crypto.decryptString(value);
            } catch(Exception e) {
                throw e;
            }
        }

        ErrorLogger.log("end to get key.");

        return value;
    }

    /**
     * Returns false only when the delete throws; deleting zero rows still returns true.
     */
    public boolean removeAll() {
        ErrorLogger.log("start to remove data.");

        try {
            String selections[] = { "service" };
            String selectionsArgs[] = {PinProviderConfig.getServiceName()};
            contentResolver.delete(PinProviderConfig.getContentUri(), selections[0], selectionsArgs);
        } catch(Exception e) {
            ErrorLogger.log(e.toString());
            return false;
        }

        ErrorLogger.log("end to remove data.");
        return true;
    }

    /**
     * Looks up the row holding pin_password and deletes it by _id; any exception, including one
     * from getId, is logged and gives false.
     */
    public boolean removePin() {
        ErrorLogger.log("start to remove pin.");

        try {
            String selections[] = { "_id" };
            String selectionsArgs[] = { getId("pin_password") };
            contentResolver.delete(PinProviderConfig.getContentUri(), selections[0], selectionsArgs);
        } catch (Exception e) {
            ErrorLogger.logError(e.toString());
            return false;
        }

        ErrorLogger.log("end to remove pin.");
        return true;
    }

    public void setKey(String key, String value, boolean isCipher) throws Exception {
        ErrorLogger.log("start to set key.");

        LandeTiaCipherService crypto = new LandeTiaCipherService();
        // Encrypting first means an encryption failure throws before the store is touched.
        String cipheredValue = (isCipher) ? crypto.encryptString(value) : value;
        contentValues.put("service", PinProviderConfig.getServiceName());
        contentValues.put("key", key);
        contentValues.put("value", cipheredValue);

        String id = getId(key);

        // An empty id means no row exists for this key yet, so a new row is inserted instead of
        // updated.
        if(id.equals("")) {
            contentResolver.insert(PinProviderConfig.getContentUri(), contentValues);
        } else {
            String selections[] = { "_id" };
            String selectionsArgs[] = {id};
            contentResolver.update(PinProviderConfig.getContentUri(), contentValues, selections[0], selectionsArgs);
        }

        ErrorLogger.log("end to set key");
    }
}
