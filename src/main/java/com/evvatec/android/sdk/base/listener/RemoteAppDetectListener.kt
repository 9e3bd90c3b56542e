package com.evvatec.android.sdk.base.listener

import com.evvatec.android.sdk.base.model.remote_app.RemoteAppResult

interface RemoteAppDetectListener : FakeFinderListener<List<RemoteAppResult>> {
    override fun onResultSuccess(requestId: String?, result: List<@JvmWildcard RemoteAppResult>)
}
