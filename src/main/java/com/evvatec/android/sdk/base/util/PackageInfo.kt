/*
 * Holds an installed package's installer, which may be null, and its version details.
 */
package com.evvatec.android.sdk.base.util

data class PackageInfo(val installer: String?, val versionCode: Long, val versionName: String)
