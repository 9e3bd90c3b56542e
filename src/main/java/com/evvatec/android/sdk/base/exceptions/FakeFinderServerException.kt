package com.evvatec.android.sdk.base.exceptions

/** The server could not be reached or refused the call (errorCode: the HTTP status, or -1). */
class FakeFinderServerException(val errorCode: Int, message: String?) : Exception(message)
