/*
 * Room-backed data access for the fakeFinderResult table, which holds one row per packageId.
 * Writes go through an insert-or-replace adapter, a delete-by-key adapter, or one of six reusable
 * UPDATE/DELETE statements. Each write runs in its own RoomDatabase transaction, which is
 * committed only if nothing throws before setTransactionSuccessful. Each read acquires a pooled
 * RoomSQLiteQuery, maps every cursor row into a FakeFinderEntity, and closes the cursor and
 * releases the query in finally. The one FakeFinderConverter turns Dates into stored longs and
 * FakeAppResultStatus values into stored strings on the way in, and back again on the way out.
 */
package com.evvatec.android.sdk.internal.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvatec.android.sdk.base.model.FakeAppResultStatus;
import com.evvatec.android.sdk.base.repository.FakeFinderConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class FakeFinderDao_Impl implements FakeFinderDao {
    // Database that owns every statement and transaction here; fakeFinderDao in
    // FakeFinderDatabase_Impl passes itself in.
    private final RoomDatabase __db;

    // Binds all nine columns of a FakeFinderEntity in table order; both insert overloads share it.
    private final EntityInsertionAdapter __insertionAdapterOfFakeFinderEntity;

    // Deletes by primary key only; the entity's other fields play no part.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFakeFinderEntity;

    // UPDATE that leaves updatedTime alone, used by the four-argument updateFakeFinderAppInfo.
    private final SharedSQLiteStatement __preparedStmtOfUpdateFakeFinderAppInfo;

    // Variant that also writes updatedTime, used by the five-argument updateFakeFinderAppInfo.
    private final SharedSQLiteStatement __preparedStmtOfUpdateFakeFinderAppInfo_1;

    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    private final SharedSQLiteStatement __preparedStmtOfUpdateUserAllowed;

    // Resets every allowed flag at once; unlike the other updates it does not touch modifiedAt.
    private final SharedSQLiteStatement __preparedStmtOfClearUserAllowed;

    private final SharedSQLiteStatement __preparedStmtOfDeleteFakeAppResult;

    // Single converter for Date and FakeAppResultStatus values, used by every bind and every read
    // below.
    private final FakeFinderConverter __fakeFinderConverter = new FakeFinderConverter();

    public FakeFinderDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFakeFinderEntity = new EntityInsertionAdapter<FakeFinderEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert whose packageId (the primary key) already exists
                // overwrite that row instead of failing; the placeholder order fixes bind indices
                // 1 to 9 below.
                return "INSERT OR REPLACE INTO `fakeFinderResult`(`packageId`,`installer`,`installedTime`,`updatedTime`,`createdAt`,`modifiedAt`,`fakeAppResult`,`reasonCode`,`isUserAllowed`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FakeFinderEntity value) {
                // Nullable strings bind SQL NULL explicitly, because bindString does not accept
                // null.
                if (value.getPackageId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPackageId());
                }
                if (value.getInstaller() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getInstaller());
                }
                // installedTime and updatedTime are boxed Longs, so a null stays NULL in the
                // column instead of becoming 0.
                if (value.getInstalledTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getInstalledTime());
                }
                if (value.getUpdatedTime() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getUpdatedTime());
                }
                // createdAt and modifiedAt are bound as the converter's longs with no null branch,
                // matching their NOT NULL columns.
                stmt.bindLong(5, __fakeFinderConverter.dateToTimestamp(value.getCreatedAt()));
                stmt.bindLong(6, __fakeFinderConverter.dateToTimestamp(value.getModifiedAt()));
                // The status is stored as the converter's string form, and readers reverse it with
                // toIntegrityResult.
                final String _tmp = __fakeFinderConverter.fromIntegrityResult(value.getFakeAppResult());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp);
                }
                if (value.getReasonCode() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getReasonCode());
                }
                // Booleans are stored as 1 or 0, and readers treat any nonzero value as true.
                final int _tmp_1 = value.isUserAllowed() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
            }
        };
        this.__deletionAdapterOfFakeFinderEntity = new EntityDeletionOrUpdateAdapter<FakeFinderEntity>(__db) {
            @Override
            public String createQuery() {
                // Only packageId is bound, so any entity carrying the right key deletes the stored
                // row, whatever its other fields hold.
                return "DELETE FROM `fakeFinderResult` WHERE `packageId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FakeFinderEntity value) {
                if (value.getPackageId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPackageId());
                }
            }
        };
        this.__preparedStmtOfUpdateFakeFinderAppInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE fakeFinderResult SET fakeAppResult = ?, reasonCode = ?, modifiedAt = ? WHERE packageId = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateFakeFinderAppInfo_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE fakeFinderResult SET fakeAppResult = ?, reasonCode = ?, updatedTime = ?, modifiedAt = ? WHERE packageId = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE fakeFinderResult SET fakeAppResult = ?, modifiedAt = ? WHERE packageId = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateUserAllowed = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE fakeFinderResult SET isUserAllowed = ?, modifiedAt = ? WHERE packageId = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfClearUserAllowed = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE fakeFinderResult SET isUserAllowed = 0 where isUserAllowed = 1";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteFakeAppResult = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rows with isUserAllowed = 1 survive; calling clearUserAllowed first resets every
                // flag to 0, so this would then empty the whole table.
                final String _query = "DELETE from fakeFinderResult where isUserAllowed = 0";
                return _query;
            }
        };
    }

    @Override
    public void insert(final FakeFinderEntity app) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfFakeFinderEntity.insert(app);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<FakeFinderEntity> appList) {
        __db.beginTransaction();
        try {
            // The whole list shares one transaction, so one failing row rolls back every row in
            // the batch; an empty list commits nothing.
            __insertionAdapterOfFakeFinderEntity.insert(appList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final FakeFinderEntity app) {
        __db.beginTransaction();
        try {
            // handle binds the key and runs the DELETE; its affected-row count is discarded, so
            // deleting a packageId that is not stored is a silent no-op.
            __deletionAdapterOfFakeFinderEntity.handle(app);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final List<FakeFinderEntity> appList) {
        __db.beginTransaction();
        try {
            // Each entity is deleted in turn inside the one transaction, so a failure undoes the
            // earlier deletes as well.
            __deletionAdapterOfFakeFinderEntity.handleMultiple(appList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateFakeFinderAppInfo(final String packageId, final FakeAppResultStatus fakeAppResult,
                                        final String reasonCode, final long updatedTime, final Date modifiedAt) {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it goes back for reuse even when binding or execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFakeFinderAppInfo_1.acquire();
        __db.beginTransaction();
        try {
            // Bind order follows the placeholders: status 1, reasonCode 2, updatedTime 3,
            // modifiedAt 4, packageId 5.
            int _argIndex = 1;
            final String _tmp = __fakeFinderConverter.fromIntegrityResult(fakeAppResult);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            _argIndex = 2;
            if (reasonCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, reasonCode);
            }
            _argIndex = 3;
            _stmt.bindLong(_argIndex, updatedTime);
            _argIndex = 4;
            _stmt.bindLong(_argIndex, __fakeFinderConverter.dateToTimestamp(modifiedAt));
            _argIndex = 5;
            // A null packageId binds NULL, and since packageId = NULL is never true in SQL, no row
            // changes.
            if (packageId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageId);
            }
            // Zero matching rows is not an error: the update changes nothing and never creates a
            // row, so a package must be inserted first.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFakeFinderAppInfo_1.release(_stmt);
        }
    }

    @Override
    public void updateFakeFinderAppInfo(final String packageId, final FakeAppResultStatus fakeAppResult,
                                        final String reasonCode, final Date modifiedAt) {
        // Same flow as the five-argument overload, but updatedTime keeps its stored value; the
        // indices shift to status 1, reasonCode 2, modifiedAt 3, packageId 4.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFakeFinderAppInfo.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final String _tmp = __fakeFinderConverter.fromIntegrityResult(fakeAppResult);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            _argIndex = 2;
            if (reasonCode == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, reasonCode);
            }
            _argIndex = 3;
            _stmt.bindLong(_argIndex, __fakeFinderConverter.dateToTimestamp(modifiedAt));
            _argIndex = 4;
            if (packageId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateFakeFinderAppInfo.release(_stmt);
        }
    }

    @Override
    public void updateStatus(final String packageId, final FakeAppResultStatus fakeAppResult,
                             final Date modifiedAt) {
        // Changes only the status and modifiedAt; reasonCode and updatedTime keep their old
        // values.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final String _tmp = __fakeFinderConverter.fromIntegrityResult(fakeAppResult);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, __fakeFinderConverter.dateToTimestamp(modifiedAt));
            _argIndex = 3;
            if (packageId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    @Override
    public void updateUserAllowed(final String packageId, final boolean isUserAllowed,
                                  final Date modifiedAt) {
        // Sets the flag for one package and stamps modifiedAt, unlike clearUserAllowed, which
        // changes flags without a new timestamp.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserAllowed.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp = isUserAllowed ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, __fakeFinderConverter.dateToTimestamp(modifiedAt));
            _argIndex = 3;
            if (packageId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, packageId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateUserAllowed.release(_stmt);
        }
    }

    @Override
    public void clearUserAllowed() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearUserAllowed.acquire();
        __db.beginTransaction();
        try {
            // Nothing to bind; a single execution resets every currently allowed row.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearUserAllowed.release(_stmt);
        }
    }

    @Override
    public void deleteFakeAppResult() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFakeAppResult.acquire();
        __db.beginTransaction();
        try {
            // Runs in its own transaction, so a failure part way leaves every row in place.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteFakeAppResult.release(_stmt);
        }
    }

    @Override
    public List<FakeFinderEntity> getNegligiblePackageList() {
        // Matches the stored status text 'VALID' literally, so this relies on the converter
        // writing exactly that string for the valid status.
        final String _sql = "SELECT * from fakeFinderResult where fakeAppResult == 'VALID'";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once, before the loop; a missing column throws here
            // instead of yielding -1 later.
            final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
            final int _cursorIndexOfInstaller = _cursor.getColumnIndexOrThrow("installer");
            final int _cursorIndexOfInstalledTime = _cursor.getColumnIndexOrThrow("installedTime");
            final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
            final int _cursorIndexOfFakeAppResult = _cursor.getColumnIndexOrThrow("fakeAppResult");
            final int _cursorIndexOfReasonCode = _cursor.getColumnIndexOrThrow("reasonCode");
            final int _cursorIndexOfIsUserAllowed = _cursor.getColumnIndexOrThrow("isUserAllowed");
            // getCount presizes the list; an empty table yields an empty list, never null.
            final List<FakeFinderEntity> _result = new ArrayList<FakeFinderEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FakeFinderEntity _item;
                final String _tmpPackageId;
                _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                final String _tmpInstaller;
                _tmpInstaller = _cursor.getString(_cursorIndexOfInstaller);
                final Long _tmpInstalledTime;
                // isNull is checked first because getLong on a NULL column returns 0, which could
                // not be told apart from a real zero time.
                if (_cursor.isNull(_cursorIndexOfInstalledTime)) {
                    _tmpInstalledTime = null;
                } else {
                    _tmpInstalledTime = _cursor.getLong(_cursorIndexOfInstalledTime);
                }
                final Long _tmpUpdatedTime;
                if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
                    _tmpUpdatedTime = null;
                } else {
                    _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
                }
                final Date _tmpCreatedAt;
                final long _tmp;
                // createdAt and modifiedAt are NOT NULL in the schema, so they are read without an
                // isNull check.
                _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = __fakeFinderConverter.fromTimestamp(_tmp);
                final Date _tmpModifiedAt;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedAt);
                _tmpModifiedAt = __fakeFinderConverter.fromTimestamp(_tmp_1);
                final FakeAppResultStatus _tmpFakeAppResult = __fakeFinderConverter.toIntegrityResult(_cursor.getString(_cursorIndexOfFakeAppResult));
                final String _tmpReasonCode;
                _tmpReasonCode = _cursor.getString(_cursorIndexOfReasonCode);
                final boolean _tmpIsUserAllowed;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsUserAllowed);
                // Any nonzero stored value maps to true.
                _tmpIsUserAllowed = _tmp_2 != 0;
                _item = new FakeFinderEntity(_tmpPackageId, _tmpInstaller, _tmpInstalledTime, _tmpUpdatedTime, _tmpCreatedAt, _tmpModifiedAt, _tmpFakeAppResult, _tmpReasonCode, _tmpIsUserAllowed);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FakeFinderEntity> getAll() {
        // Sort key: DANGER 1, WARNING 2, INVALID 3, NOT_FOUND 4, WHITELIST 6, VALID 7, anything
        // else 8. Ties put allowed rows (1) before the others (0). For example, an allowed VALID
        // row ranks 7 and so follows a non-allowed WARNING row ranked 2, since the status rank is
        // compared first.
        final String _sql = "SELECT * from fakeFinderResult ORDER BY (CASE fakeAppResult WHEN 'DANGER' THEN 1 WHEN 'WARNING' THEN 2 WHEN 'INVALID' THEN 3 WHEN 'NOT_FOUND' THEN 4 WHEN 'WHITELIST' THEN 6 WHEN 'VALID' THEN 7 ELSE 8 END), isUserAllowed DESC";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
            final int _cursorIndexOfInstaller = _cursor.getColumnIndexOrThrow("installer");
            final int _cursorIndexOfInstalledTime = _cursor.getColumnIndexOrThrow("installedTime");
            final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
            final int _cursorIndexOfFakeAppResult = _cursor.getColumnIndexOrThrow("fakeAppResult");
            final int _cursorIndexOfReasonCode = _cursor.getColumnIndexOrThrow("reasonCode");
            final int _cursorIndexOfIsUserAllowed = _cursor.getColumnIndexOrThrow("isUserAllowed");
            final List<FakeFinderEntity> _result = new ArrayList<FakeFinderEntity>(_cursor.getCount());
            // Row mapping is the same in all three list readers, so a change to the entity's
            // columns must be made in each of them.
            while (_cursor.moveToNext()) {
                final FakeFinderEntity _item;
                final String _tmpPackageId;
                _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                final String _tmpInstaller;
                _tmpInstaller = _cursor.getString(_cursorIndexOfInstaller);
                final Long _tmpInstalledTime;
                if (_cursor.isNull(_cursorIndexOfInstalledTime)) {
                    _tmpInstalledTime = null;
                } else {
                    _tmpInstalledTime = _cursor.getLong(_cursorIndexOfInstalledTime);
                }
                final Long _tmpUpdatedTime;
                if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
                    _tmpUpdatedTime = null;
                } else {
                    _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
                }
                final Date _tmpCreatedAt;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = __fakeFinderConverter.fromTimestamp(_tmp);
                final Date _tmpModifiedAt;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedAt);
                _tmpModifiedAt = __fakeFinderConverter.fromTimestamp(_tmp_1);
                final FakeAppResultStatus _tmpFakeAppResult = __fakeFinderConverter.toIntegrityResult(_cursor.getString(_cursorIndexOfFakeAppResult));
                final String _tmpReasonCode;
                _tmpReasonCode = _cursor.getString(_cursorIndexOfReasonCode);
                final boolean _tmpIsUserAllowed;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsUserAllowed);
                _tmpIsUserAllowed = _tmp_2 != 0;
                _item = new FakeFinderEntity(_tmpPackageId, _tmpInstaller, _tmpInstalledTime, _tmpUpdatedTime, _tmpCreatedAt, _tmpModifiedAt, _tmpFakeAppResult, _tmpReasonCode, _tmpIsUserAllowed);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean isUserAllowed(final String packageId) {
        // EXISTS always yields exactly one row holding 0 or 1, so the result is true only when
        // that package is stored with its flag set; an unknown package gives false.
        final String _sql = "SELECT EXISTS(SELECT * FROM fakeFinderResult WHERE packageId = ? AND isUserAllowed = 1)";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null packageId binds NULL, which matches no row, so the answer is false.
        if (packageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final boolean _result;
            // Falls back to false if the cursor comes back without a row.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FakeFinderEntity> getUserAllowedList() {
        // Only allowed rows, ordered by the stored createdAt long with the largest value first.
        final String _sql = "SELECT * from fakeFinderResult WHERE isUserAllowed = 1 ORDER BY createdAt DESC";
        final int _argCount = 0;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("packageId");
            final int _cursorIndexOfInstaller = _cursor.getColumnIndexOrThrow("installer");
            final int _cursorIndexOfInstalledTime = _cursor.getColumnIndexOrThrow("installedTime");
            final int _cursorIndexOfUpdatedTime = _cursor.getColumnIndexOrThrow("updatedTime");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
            final int _cursorIndexOfFakeAppResult = _cursor.getColumnIndexOrThrow("fakeAppResult");
            final int _cursorIndexOfReasonCode = _cursor.getColumnIndexOrThrow("reasonCode");
            final int _cursorIndexOfIsUserAllowed = _cursor.getColumnIndexOrThrow("isUserAllowed");
            final List<FakeFinderEntity> _result = new ArrayList<FakeFinderEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FakeFinderEntity _item;
                final String _tmpPackageId;
                _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                final String _tmpInstaller;
                _tmpInstaller = _cursor.getString(_cursorIndexOfInstaller);
                final Long _tmpInstalledTime;
                if (_cursor.isNull(_cursorIndexOfInstalledTime)) {
                    _tmpInstalledTime = null;
                } else {
                    _tmpInstalledTime = _cursor.getLong(_cursorIndexOfInstalledTime);
                }
                final Long _tmpUpdatedTime;
                if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
                    _tmpUpdatedTime = null;
                } else {
                    _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
                }
                final Date _tmpCreatedAt;
                final long _tmp;
                _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = __fakeFinderConverter.fromTimestamp(_tmp);
                final Date _tmpModifiedAt;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedAt);
                _tmpModifiedAt = __fakeFinderConverter.fromTimestamp(_tmp_1);
                final FakeAppResultStatus _tmpFakeAppResult = __fakeFinderConverter.toIntegrityResult(_cursor.getString(_cursorIndexOfFakeAppResult));
                final String _tmpReasonCode;
                _tmpReasonCode = _cursor.getString(_cursorIndexOfReasonCode);
                final boolean _tmpIsUserAllowed;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsUserAllowed);
                _tmpIsUserAllowed = _tmp_2 != 0;
                _item = new FakeFinderEntity(_tmpPackageId, _tmpInstaller, _tmpInstalledTime, _tmpUpdatedTime, _tmpCreatedAt, _tmpModifiedAt, _tmpFakeAppResult, _tmpReasonCode, _tmpIsUserAllowed);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
