/*
 * Bundles the install, license and site identifiers with an Android Context.
 */
package com.evvatec.android.sdk.base.model

import android.content.Context
import android.os.Process

data class FakeFinderConfig(
    val context: Context,
    val installId: String,
    val licenseKey: String,
    val siteId: String
) {
    /**
     * Both getters are read again on each access; properties declared in the body are left out of
     * equals, copy and toString.
     */
    val packageId: String get() = context.packageName
    val pid: Int get() = Process.myPid()
}
