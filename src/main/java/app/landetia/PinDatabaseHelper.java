/*
 * SQLite helper for landetia.db that creates one landetia table with an autoincrement _id and
 * service, key and value text columns.
 */
package app.landetia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PinDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "landetia.db";

    public PinDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // service must be non-null, while key and value may be null.
        String CREATE_TABLE = "CREATE TABLE " + "landetia" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "service" + " TEXT NOT NULL, "
                + "key" + " TEXT , "
                + "value" + " TEXT );";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * Any version change drops the table and recreates it empty, discarding every stored row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_TABLE = "DROP TABLE IF EXISTS " + "landetia";
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
