package com.evvatec.android.sdk.base.exceptions

/** The companion app is not installed (reported as error 400). */
class JarvisNotInstalledException(message: String? = null) : Exception(message)
