package com.evvatec.android.sdk.base.exceptions

/** The finder was used before it was set up (site id, licence key, context). */
class FakeFinderInitializeException(val errorCode: Int, message: String? = null) : Exception(message)
