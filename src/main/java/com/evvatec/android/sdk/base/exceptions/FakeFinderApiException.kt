package com.evvatec.android.sdk.base.exceptions

/** The server answered with a non-zero error code. */
class FakeFinderApiException(val errorCode: Int, val requestId: String) :
    Exception("errorCode=$errorCode requestId=$requestId")
