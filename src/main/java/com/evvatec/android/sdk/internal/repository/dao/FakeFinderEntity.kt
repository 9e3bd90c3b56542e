package com.evvatec.android.sdk.internal.repository.dao

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.evvatec.android.sdk.base.model.FakeAppResultStatus
import java.util.Date

/** One row of `fakeFinderResult` (read and written by FakeFinderDao_Impl). */
@Entity(tableName = "fakeFinderResult", indices = [Index("modifiedAt"), Index("fakeAppResult")])
data class FakeFinderEntity(
    @PrimaryKey val packageId: String,
    var installer: String?,
    var installedTime: Long?,
    var updatedTime: Long?,
    val createdAt: Date,
    var modifiedAt: Date,
    var fakeAppResult: FakeAppResultStatus,
    var reasonCode: String,
    val isUserAllowed: Boolean = false
)
