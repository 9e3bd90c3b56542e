/*
 * Mutable per-package result that can be sent through an Android Parcel. It carries version data,
 * installer, status, reason code, a user-allowed flag, install and update times, and creation and
 * modification dates. writeToParcel and readFromParcel share one fixed field order and must stay
 * in step. Dates travel as Serializable values and the boolean as an int of 1 or 0. A null
 * installedTime or updatedTime is written as 0, so it reads back as 0 rather than null.
 */
package com.evvatec.android.sdk.base.model.fake_app

import android.os.Parcel
import android.os.Parcelable

import com.evvatec.android.sdk.base.model.FakeAppResultStatus

import java.util.Date

class FakeAppResult : Parcelable {
    var packageId = ""
    var versionName = ""

    /**
     * The status stays IN_PROGRESS until a constructor or parcel sets it.
     */
    var result = FakeAppResultStatus.IN_PROGRESS
    var reasonCode = ""

    var createdAt = Date()
    var modifiedAt = Date()

    var installer: String? = null
    var versionCode: Long = 0
    var isUserAllowed = false
    var installedTime: Long? = null
    var updatedTime: Long? = null

    /**
     * Null strings for packageId, versionName and reasonCode become empty, and a null status name
     * becomes IN_PROGRESS. The readSerializable results are cast straight to Date.
     */
    private fun readFromParcel(inParcel: Parcel) {
        packageId = inParcel.readString() ?: ""
        installer = inParcel.readString()

        versionCode = inParcel.readLong()
        versionName = inParcel.readString() ?: ""

        result = inParcel.readString()?.let { FakeAppResultStatus.valueOf(it) } ?: FakeAppResultStatus.IN_PROGRESS
        reasonCode = inParcel.readString() ?: ""

        // Any nonzero int reads as true, though writeToParcel writes only 1 or 0.
        isUserAllowed = inParcel.readInt() != 0
        installedTime = inParcel.readLong()
        updatedTime = inParcel.readLong()

        createdAt = inParcel.readSerializable() as Date
        modifiedAt = inParcel.readSerializable() as Date
    }

    override fun describeContents() = 0

    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.writeString(packageId)
        outParcel.writeString(installer)

        outParcel.writeLong(versionCode)
        outParcel.writeString(versionName)
        outParcel.writeString(result.name)
        outParcel.writeString(reasonCode)

        outParcel.writeInt(if (isUserAllowed) 1 else 0)

        outParcel.writeLong(installedTime ?: 0L)
        outParcel.writeLong(updatedTime ?: 0L)

        outParcel.writeSerializable(createdAt)
        outParcel.writeSerializable(modifiedAt)
    }

    companion object CREATOR : Parcelable.Creator<FakeAppResult> {
        override fun createFromParcel(parcel: Parcel): FakeAppResult {
            return FakeAppResult(parcel)
        }

        override fun newArray(size: Int): Array<FakeAppResult?> {
            // Fills the array with default-built results instead of nulls.
            return Array(size) { FakeAppResult() }
        }
    }

    /**
     * Starts from the field defaults, then overwrites every field from the parcel.
     */
    private constructor(inParcel: Parcel) {
        readFromParcel(inParcel)
    }

    /**
     * Sets every field. installedTime and updatedTime are non-null here, although the fields
     * themselves accept null.
     */
    constructor(
        packageId: String,
        installer: String?,
        versionCode: Long,
        versionName: String,
        result: FakeAppResultStatus,
        reasonCode: String,
        isUserAllowed: Boolean,
        installedTime: Long,
        updatedTime: Long,
        createdAt: Date,
        modifiedAt: Date
    ) {
        this.packageId = packageId
        this.installer = installer
        this.versionCode = versionCode
        this.versionName = versionName
        this.result = result
        this.reasonCode = reasonCode
        this.isUserAllowed = isUserAllowed
        this.installedTime = installedTime
        this.updatedTime = updatedTime
        this.createdAt  = createdAt
        this.modifiedAt = modifiedAt
    }

    /**
     * Leaves each field at its declared default: empty strings, IN_PROGRESS, version 0, not
     * allowed, null times, and dates set to the moment of construction.
     */
    constructor() {}


}
