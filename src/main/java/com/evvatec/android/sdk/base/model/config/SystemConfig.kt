/*
 * Holds a configuration snapshot and moves it across Android Parcels: three integer statuses,
 * three timestamps or periods, a filter level and a string-to-string parameter map. The primary
 * constructor swaps each null argument for a default: 3000 for requestPeriod, 0 for
 * lastRemoteUpdateTime, VALID for filterLevel and an empty map for clientParam. writeToParcel and
 * readFromParcel must walk the fields in the same order. That order is three ints, three longs,
 * the filter level name, then the map as a count followed by key/value strings.
 * fetchRemoteAppListIfExpired compares lastRemoteUpdateTime with a time stored in
 * FakeFinderPreference to choose between two callbacks.
 */
package com.evvatec.android.sdk.base.model.config

import android.os.Parcel
import android.os.Parcelable

import com.evvatec.android.sdk.base.model.FakeAppResultStatus
import com.evvatec.android.sdk.base.util.FakeFinderPreference

class SystemConfig(
    fakeAppStatus: Int,
    remoteAppStatus: Int,
    mstServiceStatus: Int,
    lastUpdateTime: Long,
    requestPeriod: Long?,
    lastRemoteUpdateTime: Long?,
    filterLevel: FakeAppResultStatus?,
    clientParam: Map<String, String>?
) : Parcelable {

    var fakeAppStatus: Int = 0

    var remoteAppStatus: Int = 0

    var mstServiceStatus: Int = 0

    var lastUpdateTime: Long = 0

    /**
     * This is only the starting value; init always overwrites it, with the argument or with this
     * same 3000 when the argument is null.
     */
    var requestPeriod = 3000L

    var lastRemoteUpdateTime = 0L

    var filterLevel = FakeAppResultStatus.VALID

    var clientParam = mapOf<String, String>()


    init {
        this.fakeAppStatus = fakeAppStatus
        this.remoteAppStatus = remoteAppStatus
        this.mstServiceStatus = mstServiceStatus
        this.lastUpdateTime = lastUpdateTime
        this.requestPeriod = requestPeriod ?: 3000L
        this.lastRemoteUpdateTime = lastRemoteUpdateTime ?: 0L
        this.filterLevel = filterLevel ?: FakeAppResultStatus.VALID
        this.clientParam = clientParam ?: mapOf()
    }


    /**
     * Reads the layout writeToMap writes: a count, then that many key and value strings. A count
     * of zero yields an empty map.
     */
    private fun buildTheMap(parcel: Parcel): HashMap<String, String> {
        val size = parcel.readInt()

        val map = HashMap<String, String>(size)

        for (i in 1..size) {
            val key = parcel.readString() ?: continue
            val value = parcel.readString() ?: continue

            map[key] = value
        }

        return map
    }

    /**
     * The read order must match writeToParcel exactly. A null filter name falls back to VALID,
     * while a name that matches no enum constant makes valueOf throw IllegalArgumentException.
     */
    private fun readFromParcel(inParcel: Parcel) {

        fakeAppStatus = inParcel.readInt()
        remoteAppStatus = inParcel.readInt()
        mstServiceStatus = inParcel.readInt()

        lastUpdateTime = inParcel.readLong()
        requestPeriod = inParcel.readLong()
        lastRemoteUpdateTime = inParcel.readLong()

        filterLevel = inParcel.readString()?.let { FakeAppResultStatus.valueOf(it) } ?: FakeAppResultStatus.VALID
        clientParam = buildTheMap(inParcel)
    }

    private fun writeToMap(parcel: Parcel) {
        parcel.writeInt(clientParam.size)

        for (pair in clientParam) {
            parcel.writeString(pair.key)
            parcel.writeString(pair.value)
        }
    }

    override fun describeContents() = 0

    /**
     * A lastRemoteUpdateTime of 0 or less always runs onExpired. Otherwise onValid runs only when
     * the stored time is at least as new. Example: stored 100 and config 150 stores 150 and runs
     * onExpired, and the next call with this config runs onValid.
     */
    fun<T: Any?> fetchRemoteAppListIfExpired(onValid: () -> T, onExpired: () -> T):T {
        if (lastRemoteUpdateTime > 0L) {
            if (FakeFinderPreference.getRemoteUpdateTime() >= lastRemoteUpdateTime) {
                return onValid()
            }
            // Records the newer time before onExpired runs, so one config expires at most once.
            FakeFinderPreference.setRemoteUpdateTime(lastRemoteUpdateTime)
        }
        return onExpired()
    }

    /**
     * The filter level travels by enum name, and the map goes last through writeToMap.
     */
    override fun writeToParcel(outParcel: Parcel, flags: Int) {
        outParcel.writeInt(fakeAppStatus)
        outParcel.writeInt(remoteAppStatus)
        outParcel.writeInt(mstServiceStatus)

        outParcel.writeLong(lastUpdateTime)
        outParcel.writeLong(requestPeriod)
        outParcel.writeLong(lastRemoteUpdateTime)
        outParcel.writeString(filterLevel.name)
        writeToMap(outParcel)
    }

    companion object CREATOR : Parcelable.Creator<SystemConfig> {
        override fun createFromParcel(parcel: Parcel): SystemConfig {
            return SystemConfig(parcel)
        }

        /**
         * Fills the array with default-built configs instead of nulls.
         */
        override fun newArray(size: Int): Array<SystemConfig?> {
            return Array(size) { SystemConfig() }
        }
    }

    /**
     * Starts from the constructor defaults, then overwrites every field from the parcel.
     */
    private constructor(inParcel: Parcel) : this(0, 0, 0, 0, null, null, null, null) {
        readFromParcel(inParcel)
    }

    constructor() : this(0, 0, 0, 0, null, null, null, null)
}
