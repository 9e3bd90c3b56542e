package com.evvatec.android.sdk.internal.repository.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.evvatec.android.sdk.base.model.FakeAppResultStatus
import java.util.Date

/** The queries are those of FakeFinderDao_Impl. */
@Dao
interface FakeFinderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(app: FakeFinderEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(appList: List<FakeFinderEntity>)

    @Delete
    fun delete(app: FakeFinderEntity)

    @Delete
    fun delete(appList: List<FakeFinderEntity>)

    @Query("UPDATE fakeFinderResult SET fakeAppResult = :fakeAppResult, reasonCode = :reasonCode, updatedTime = :updatedTime, modifiedAt = :modifiedAt WHERE packageId = :packageId ")
    fun updateFakeFinderAppInfo(packageId: String, fakeAppResult: FakeAppResultStatus, reasonCode: String, updatedTime: Long, modifiedAt: Date)

    @Query("UPDATE fakeFinderResult SET fakeAppResult = :fakeAppResult, reasonCode = :reasonCode, modifiedAt = :modifiedAt WHERE packageId = :packageId ")
    fun updateFakeFinderAppInfo(packageId: String, fakeAppResult: FakeAppResultStatus, reasonCode: String, modifiedAt: Date)

    @Query("UPDATE fakeFinderResult SET fakeAppResult = :fakeAppResult, modifiedAt = :modifiedAt WHERE packageId = :packageId ")
    fun updateStatus(packageId: String, fakeAppResult: FakeAppResultStatus, modifiedAt: Date)

    @Query("UPDATE fakeFinderResult SET isUserAllowed = :isUserAllowed, modifiedAt = :modifiedAt WHERE packageId = :packageId ")
    fun updateUserAllowed(packageId: String, isUserAllowed: Boolean, modifiedAt: Date)

    @Query("UPDATE fakeFinderResult SET isUserAllowed = 0 where isUserAllowed = 1")
    fun clearUserAllowed()

    @Query("DELETE from fakeFinderResult where isUserAllowed = 0")
    fun deleteFakeAppResult()

    @Query("SELECT * from fakeFinderResult where fakeAppResult == 'VALID'")
    fun getNegligiblePackageList(): List<FakeFinderEntity>

    @Query("SELECT * from fakeFinderResult ORDER BY (CASE fakeAppResult WHEN 'DANGER' THEN 1 WHEN 'WARNING' THEN 2 WHEN 'INVALID' THEN 3 WHEN 'NOT_FOUND' THEN 4 WHEN 'WHITELIST' THEN 6 WHEN 'VALID' THEN 7 ELSE 8 END), isUserAllowed DESC")
    fun getAll(): List<FakeFinderEntity>

    @Query("SELECT EXISTS(SELECT * FROM fakeFinderResult WHERE packageId = :packageId AND isUserAllowed = 1)")
    fun isUserAllowed(packageId: String): Boolean

    @Query("SELECT * from fakeFinderResult WHERE isUserAllowed = 1 ORDER BY createdAt DESC")
    fun getUserAllowedList(): List<FakeFinderEntity>
}
