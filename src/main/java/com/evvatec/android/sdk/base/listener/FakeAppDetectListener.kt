package com.evvatec.android.sdk.base.listener

import com.evvatec.android.sdk.base.model.fake_app.FakeAppResult

interface FakeAppDetectListener : FakeFinderListener<List<FakeAppResult>> {
    override fun onResultSuccess(requestId: String?, result: List<@JvmWildcard FakeAppResult>)
}
