/*
 * Mutable package description that Android can flatten into a Parcel and rebuild from one. Fields
 * start as an empty packageId and versionName, a null installer and a zero versionCode. The
 * four-argument constructor fills all of them. The private Parcel constructor reads them back in
 * the order writeToParcel writes them: packageId, installer, versionCode, versionName.
 */
package com.evvatec.android.sdk.base.model.remote_app

import android.os.Parcel
import android.os.Parcelable

class RemoteAppResult : Parcelable {
    var packageId: String = ""
    var installer: String? = null

    var versionName : String = ""

    constructor() {
    }

    var versionCode : Long = 0
    private constructor(inParcel: Parcel) : this() {
        readFromParcel(inParcel)
    }
    constructor(packageId: String, installer: String?, versionCode: Long, versionName:String) : this() {
        this.packageId = packageId
        this.installer = installer
        this.versionCode = versionCode
        this.versionName = versionName
    }
    /**
     * The read order must match writeToParcel exactly. A null read for packageId or versionName
     * becomes an empty string, while installer keeps null.
     */
    private fun readFromParcel(inParcel: Parcel) {
        packageId = inParcel.readString() ?: ""
        installer = inParcel.readString()
        versionCode = inParcel.readLong()
        versionName = inParcel.readString() ?: ""
    }

    /**
     * Zero means no special contents, such as file descriptors, are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(outParcel: Parcel, 
                               flags: Int) {
        outParcel.writeString(packageId)
        outParcel.writeString(installer)
        outParcel.writeLong(versionCode)
        outParcel.writeString(versionName)
    }

    /**
     * Android looks up a Parcelable's creator under the name CREATOR, which is why the companion
     * object carries it.
     */
    companion object CREATOR : Parcelable.Creator<RemoteAppResult> {
        override fun createFromParcel(parcel: Parcel): RemoteAppResult {
            return RemoteAppResult(parcel)
        }

        // Array slots are pre-filled with empty results
        override fun newArray(size: Int): Array<RemoteAppResult> {
            return Array(size) { RemoteAppResult() }
        }
    }
}
