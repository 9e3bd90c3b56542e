/*
 * Room database implementation built around the single table fakeFinderResult. createOpenHelper
 * wires up a RoomOpenHelper whose delegate creates or drops the table and its two indexes and
 * forwards create and open events to registered callbacks. After a migration the delegate also
 * checks that the table on disk matches the expected layout. The invalidation tracker watches the
 * same table, clearAllTables empties it, and fakeFinderDao lazily builds one FakeFinderDao_Impl
 * bound to this database.
 */
package com.evvatec.android.sdk.internal.repository.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class FakeFinderDatabase_Impl extends FakeFinderDatabase {
    // volatile, so a DAO built under the lock in fakeFinderDao is seen fully by threads that read
    // the field without locking.
    private volatile FakeFinderDao _fakeFinderDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `fakeFinderResult` (`packageId` TEXT NOT NULL, `installer` TEXT, `installedTime` INTEGER, `updatedTime` INTEGER, `createdAt` INTEGER NOT NULL, `modifiedAt` INTEGER NOT NULL, `fakeAppResult` TEXT NOT NULL, `reasonCode` TEXT NOT NULL, `isUserAllowed` INTEGER NOT NULL, PRIMARY KEY(`packageId`))");
                // Both indexes are non-unique, matching the Index entries that validateMigration
                // expects.
                _db.execSQL("CREATE  INDEX `index_fakeFinderResult_modifiedAt` ON `fakeFinderResult` (`modifiedAt`)");
                _db.execSQL("CREATE  INDEX `index_fakeFinderResult_fakeAppResult` ON `fakeFinderResult` (`fakeAppResult`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity hash equals the first string passed to RoomOpenHelper below;
                // Room compares the two on open to detect a schema that differs from this code.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d4b40fb916e49c4780bbef53737485b6\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `fakeFinderResult`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before any callback runs, so a
                // callback can already use the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column gives the name, type, NOT NULL flag and primary-key position;
                // packageId is the only key column, at position 1.
                final HashMap<String, TableInfo.Column> _columnsFakeFinderResult = new HashMap<String, TableInfo.Column>(9);
                _columnsFakeFinderResult.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 1));
                _columnsFakeFinderResult.put("installer", new TableInfo.Column("installer", "TEXT", false, 0));
                _columnsFakeFinderResult.put("installedTime", new TableInfo.Column("installedTime", "INTEGER", false, 0));
                _columnsFakeFinderResult.put("updatedTime", new TableInfo.Column("updatedTime", "INTEGER", false, 0));
                _columnsFakeFinderResult.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
                _columnsFakeFinderResult.put("modifiedAt", new TableInfo.Column("modifiedAt", "INTEGER", true, 0));
                _columnsFakeFinderResult.put("fakeAppResult", new TableInfo.Column("fakeAppResult", "TEXT", true, 0));
                _columnsFakeFinderResult.put("reasonCode", new TableInfo.Column("reasonCode", "TEXT", true, 0));
                _columnsFakeFinderResult.put("isUserAllowed", new TableInfo.Column("isUserAllowed", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFakeFinderResult = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFakeFinderResult = new HashSet<TableInfo.Index>(2);
                _indicesFakeFinderResult.add(new TableInfo.Index("index_fakeFinderResult_modifiedAt", false, Arrays.asList("modifiedAt")));
                _indicesFakeFinderResult.add(new TableInfo.Index("index_fakeFinderResult_fakeAppResult", false, Arrays.asList("fakeAppResult")));
                final TableInfo _infoFakeFinderResult = new TableInfo("fakeFinderResult", _columnsFakeFinderResult, _foreignKeysFakeFinderResult, _indicesFakeFinderResult);
                // Reads the real schema from the file; any difference in columns, types,
                // nullability, keys or indexes throws with both descriptions and stops the open.
                final TableInfo _existingFakeFinderResult = TableInfo.read(_db, "fakeFinderResult");
                if (!_infoFakeFinderResult.equals(_existingFakeFinderResult)) {
                    throw new IllegalStateException("Migration didn't properly handle fakeFinderResult(com.evvatec.android.sdk.internal.repository.dao.FakeFinderEntity).\n"
                            + " Expected:\n" + _infoFakeFinderResult + "\n"
                            + " Found:\n" + _existingFakeFinderResult);
                }
            }
        }, "d4b40fb916e49c4780bbef53737485b6", "f8786ea56dc1dbab89a62f2d2bffbad5");
        final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openHelper)
                .build();
        // The configured factory builds the helper, and the callback set above makes the create,
        // open and migration checks run when the file is opened.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(builder);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only fakeFinderResult is tracked, so observers hear about writes to that table.
        return new InvalidationTracker(this, "fakeFinderResult");
    }

    @Override
    public void clearAllTables() {
        // Refuses the call on the main thread unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `fakeFinderResult`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint is forced, and VACUUM runs only
            // when no outer transaction is still open, since SQLite cannot VACUUM inside a
            // transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public FakeFinderDao fakeFinderDao() {
        // Double-checked locking: once the DAO exists the fast path skips synchronization, and the
        // second null check under the lock keeps two threads from each creating an instance.
        if (_fakeFinderDao != null) {
            return _fakeFinderDao;
        } else {
            synchronized(this) {
                if(_fakeFinderDao == null) {
                    _fakeFinderDao = new FakeFinderDao_Impl(this);
                }
                return _fakeFinderDao;
            }
        }
    }
}
