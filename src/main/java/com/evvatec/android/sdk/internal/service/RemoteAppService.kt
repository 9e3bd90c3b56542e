/*
 * Checks a stored list of remote apps in two network stages on background schedulers. It reads the
 * saved package list, sends a "not found" payload, then sends a "found" payload carrying the first
 * stage's request id. The package names that come back are turned into results with installer and
 * version details. Two captured variables carry the list and the request id between the chained
 * RxJava Singles. An empty payload at either stage skips that call and substitutes a placeholder
 * response.
 */
package com.evvatec.android.sdk.internal.service

import android.content.Context

import com.evvatec.android.sdk.base.model.BaseResponse
import com.evvatec.android.sdk.base.model.FakeFinderConfig
import com.evvatec.android.sdk.base.model.FakeFinderPayload
import com.evvatec.android.sdk.base.model.NoDataResponse
import com.evvatec.android.sdk.base.model.remote_app.RemoteAppResult
import com.evvatec.android.sdk.base.util.FakeFinderPreference
import com.evvatec.android.sdk.base.util.FakeFinderUtil
import com.evvatec.android.sdk.internal.FakeFinderInternalDelegate
import com.evvatec.android.sdk.internal.EvvatecInternalCore
import com.evvatec.android.sdk.internal.api.EvvatecInternalClient

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class RemoteAppService: FakeFinderInternalService<List<RemoteAppResult>> {

    constructor(delegate: FakeFinderInternalDelegate)
            : super(delegate)

    fun fetchResult() {
        executeAsyncTask { config, core, client ->
            val context = config.context
            // Starts as null and is overwritten by each response; wherever it is still null, "" is
            // used instead.
            var requestId: String? = null
            // Captured so both payload builders see the same stored list; a null list becomes
            // empty.
            var fetchedRemoteApp: List<String>? = null

            Single.fromCallable {
                FakeFinderPreference.getRemoteAppList()
            }.subscribeOn(Schedulers.single())
                .observeOn(Schedulers.io())
                .flatMap {
                    fetchedRemoteApp = it

                    Single.fromCallable {
                        core.generateNotFoundRemoteAppPayload(context, fetchedRemoteApp ?: emptyList())
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // Skips the network call when there is nothing to send; requestId is still
                    // null here, so the placeholder's id is "".
                    if (it.payload.isNullOrEmpty()) {
                        Single.fromCallable {
                            NoDataResponse(0, requestId ?: "")
                        }
                    } else {
                        it.installId = config.installId

                        Single.fromCallable {
                            client.getNotFoundRemoteAppResult(it)
                        }
                    }
                }
                .flatMap {
                    // Keeps the first stage's id, from either the real or the placeholder
                    // response, so the found request can carry it.
                    requestId = it.requestId
                    Single.fromCallable {
                        core.generateFoundRemoteAppPayload(
                            context,
                            fetchedRemoteApp ?: emptyList()
                        )
                    }
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    if (it.payload.isNullOrEmpty()) {
                        Single.fromCallable {
                            // Reuses the first stage's id, so the final pair still reports it when
                            // this stage is skipped.
                            BaseResponse<List<String>>(0, requestId ?: "")
                        }
                    } else {
                        it.installId = config.installId
                        it.requestId = requestId ?: ""

                        Single.fromCallable {
                            client.getFoundRemoteAppResult(it)
                        }
                    }
                }
                .flatMap {
                    // The final id comes from the found stage, or from the placeholder built from
                    // the earlier id.
                    requestId = it.requestId
                    // Looks up each returned package name on the device; null data gives an empty
                    // list.
                    Single.just(it.data?.map { packageName ->
                        FakeFinderUtil.getPackageInfo(
                            context,
                            packageName
                        ).run {
                            RemoteAppResult(
                                packageId = packageName,
                                installer = this.installer,
                                versionCode = this.versionCode,
                                versionName = this.versionName
                            )
                        }
                    } ?: emptyList())
                }
                .flatMap {
                    // requestId is read when this callable runs, after the update above, so the
                    // pair holds the latest id.
                    Single.fromCallable {
                        Pair(requestId, it)
                    }
                }
        }
    }
}
