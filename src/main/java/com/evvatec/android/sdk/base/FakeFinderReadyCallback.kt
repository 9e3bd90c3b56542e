package com.evvatec.android.sdk.base

interface FakeFinderReadyCallback {
    fun onFakeFinderReady()
    fun onFakeFinderReadyFail(errorCode: Int)
}
