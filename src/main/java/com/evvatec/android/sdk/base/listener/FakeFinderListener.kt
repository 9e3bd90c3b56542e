package com.evvatec.android.sdk.base.listener

interface FakeFinderListener<T> {
    fun onResultSuccess(requestId: String?, result: T)
    fun onResultFail(requestId: String?, errorCode: Int)
}
