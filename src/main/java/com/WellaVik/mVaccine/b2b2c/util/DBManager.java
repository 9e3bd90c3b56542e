package com.WellaVik.mVaccine.b2b2c.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The detection list ("VList"): one row per detected app (package, virus name or file path, type).
 * The callers name the database; without a name it is kept in memory for the process.
 */
public final class DBManager extends SQLiteOpenHelper {
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_VIRUS = "virus";
    public static final String KEY_TYPE = "type";
    public static final String KEY_LABEL = "label";

    private static final String TABLE = "vlist";
    private static DBManager instance;

    private DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TextUtils.isEmpty(name) ? null : name, factory, version);
    }

    public static synchronized DBManager getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            instance = new DBManager(context.getApplicationContext(), name, factory, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, seq TEXT, package TEXT, virus TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void deleteVList() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public synchronized boolean checkVList(String packageName) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id"}, "package = ?",
                new String[]{String.valueOf(packageName)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    public synchronized void insertVList(String seq, String packageName, String virusOrPath, String type) {
        ContentValues values = new ContentValues();
        values.put("seq", seq);
        values.put(KEY_PACKAGE, packageName);
        values.put(KEY_VIRUS, virusOrPath);
        values.put(KEY_TYPE, type);
        getWritableDatabase().insert(TABLE, null, values);
    }

    private ArrayList<Map<String, String>> query(String selection) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{KEY_PACKAGE, KEY_VIRUS, KEY_TYPE}, selection, null, null, null, "_id")) {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                row.put(KEY_PACKAGE, c.getString(0));
                row.put(KEY_VIRUS, c.getString(1));
                row.put(KEY_TYPE, c.getString(2));
                list.add(row);
            }
        }
        return list;
    }

    /** every detection, apps and files */
    public synchronized ArrayList getVList() {
        return query(null);
    }

    /** the detected apps (a virus name, not a file path) */
    public synchronized ArrayList getMalwareList() {
        return query("virus NOT LIKE '/%'");
    }

    /** drops apps removed since the scan (from the list and the database) and adds each app's label */
    public synchronized ArrayList renewalVList(PackageManager pm, ArrayList list) {
        ArrayList<Map<String, String>> out = new ArrayList<>();
        for (Object o : list) {
            Map<String, String> row = (Map<String, String>) o;
            String pkg = row.get(KEY_PACKAGE);
            String virus = row.get(KEY_VIRUS);
            if (virus != null && virus.startsWith("/")) {
                out.add(row);
                continue;
            }
            try {
                row.put(KEY_LABEL, pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString());
                out.add(row);
            } catch (PackageManager.NameNotFoundException e) {
                getWritableDatabase().delete(TABLE, "package = ?", new String[]{String.valueOf(pkg)});
            }
        }
        return out;
    }

    /** an in-memory list lives as long as it stays open */
    public synchronized void closeDatabase() {
        if (getDatabaseName() != null) {
            close();
        }
    }
}
