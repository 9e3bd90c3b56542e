/*
 * Syncs the apps installed on the device with a server and serves the stored verdicts, using the
 * config, core and client that the delegate's execute helpers supply. fetchResult runs one Rx
 * chain with these steps: build a sync payload without the negligible packages, send it, resend a
 * full payload if the server asks for a refresh, store the returned items, ask for detailed
 * results on entries that need them, store those, then emit the requestId with the stored results
 * and start the fraud loop. The locals requestId and meta are captured by the chain and carry
 * values from earlier steps to later ones. The user-allowed mutators write to the repository and
 * then report the whole result list on the main thread. The getters block for at most one second
 * and fall back to an empty list or false.
 */
package com.evvatec.android.sdk.internal.service

import com.evvatec.android.sdk.base.model.BaseResponse
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResponse
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResult
import com.evvatec.android.sdk.base.exceptions.FakeFinderApiException
import com.evvatec.android.sdk.base.util.FakeFinderPreference
import com.evvatec.android.sdk.internal.FakeFinderInternalDelegate
import com.evvatec.android.sdk.internal.FakeFinderServiceType
import com.evvatec.android.sdk.internal.repository.FakeFinderRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FakeAppService(delegate: FakeFinderInternalDelegate) :
    FakeFinderInternalService<List<FakeAppResult>>(delegate) {

    internal fun getNegligiblePackageList(): List<String> {
        // blockingGet blocks the caller until the repository emits. A null Single or a null list
        // gives an empty list, so no package is excluded.
        return FakeFinderRepository.getNegligiblePackageList()?.blockingGet()?.map { it.packageId } ?: listOf()
    }

    fun fetchResult() {
        executeAsyncTask<Pair<String?, List<FakeAppResult>>> { config, core, client ->
            var requestId: String? = null
            // Both vars are written by the sync steps and read by the steps after them, so those
            // steps must stay in this order.
            var meta: String? = null

            val context = config.context
            Single.fromCallable { core.generateFakeAppSyncPayload(context, getNegligiblePackageList()) }
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.io())
                .flatMap {
                    it.installId = config.installId
                    // On the first sync the payload is flagged as a refresh. firstSynced runs only
                    // after an errorCode of 0, so a failed first sync is sent as a refresh again
                    // next time.
                    it.isRefresh = FakeFinderPreference.isFirstSync()
                    Single.fromCallable { client.syncFakeApp(it) }
                }
                .flatMap {
                    if (it.errorCode != 0)
                        // Any nonzero errorCode ends the chain as an error that carries the code
                        // and requestId, so nothing is stored.
                        throw FakeFinderApiException(it.errorCode, it.requestId)
                    FakeFinderPreference.firstSynced()

                    requestId = it.requestId
                    meta = it.data?.meta
                    Single.fromCallable {
                        // The first slot holds a second payload, built with an empty exclusion
                        // list, only when the server set isRefresh. Otherwise it is null and the
                        // first response is passed on.
                        Pair(
                            if (it.data?.isRefresh == true)
                                core.generateFakeAppSyncPayload(context, listOf())
                            else null, it
                        )
                    }

                }
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.io())
                .flatMap {
                    // When the server asks for a refresh, sync again with the fresh payload
                    Single.fromCallable {
                        it.first?.run {
                            isRefresh = true
                            // The first response's requestId ties this resend to it, or an empty
                            // string if that id was null.
                            this.requestId = requestId ?: ""
                            installId = config.installId
                            client.syncFakeApp(this)
                        } ?: it.second
                    }
                }
                .flatMapCompletable {
                    // Meta is overwritten by whichever response was used, so a refreshed
                    // response's meta replaces the first one.
                    meta = it.data?.meta
                    FakeFinderRepository.synchronize(it.data?.items ?: listOf())
                }
                .andThen(FakeFinderRepository.getAllEntities())
                .observeOn(Schedulers.io())
                .flatMap { fakeApps ->
                    val result = fakeApps.filter { it.fakeAppResult.needDetailCheck() }
                    // If no stored entity needs a detail check, the network call is skipped. A
                    // synthetic response with code 0 and no data leads to an empty update.
                    if (result.isEmpty()) {
                        Single.fromCallable {
                            BaseResponse<FakeAppResponse>(0, requestId ?: "")
                        }
                    } else {
                        Single.fromCallable {
                            core.generateFakeAppPayload(context, result.map { it.packageId })
                                .apply {
                                    installId = config.installId
                                    this.requestId = requestId ?: ""
                                    this.meta = meta
                                }.let {
                                    client.getFakeAppResult(it)
                                }
                        }
                    }
                }
                .flatMap {
                    // Null data turns into an empty list, so updateFakeAppResult still runs.
                    Single.fromCallable { it.data?.items ?: listOf() }
                }
                .flatMapCompletable {
                    FakeFinderRepository.updateFakeAppResult(it)
                }
                .andThen(FakeFinderRepository.getFakeAppResult())
                .flatMap { items ->
                    (getFakeFinderService(FakeFinderServiceType.FRAUD) as? FraudAppService)?.startFraudAppLoop()
                    // requestId is the one set by the first sync response.
                    Single.just(Pair(requestId, items))
                }
        }
    }

    /**
     * The whole stored result list goes to handleSuccess, not just the changed entry. A null
     * Completable from the repository skips the update and sends no callback.
     */
    fun addUserAllowed(packageId: String) {
        execute { _, _, _ ->
            FakeFinderRepository.setUserAllowed(packageId, true)
                ?.andThen(FakeFinderRepository.getFakeAppResult())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    {
                        handleSuccess(null, it)
                    },
                    { handleError(it.message) }
                )
                ?.addTo(disposable)
        }
    }

    fun removeUserAllowed(packageId: String) {
        execute { _, _, _ ->
            FakeFinderRepository.setUserAllowed(packageId, false)
                ?.andThen(FakeFinderRepository.getFakeAppResult())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    {
                        handleSuccess(null, it)
                    },
                    { handleError(it.message) }
                )
                ?.addTo(disposable)
        }
    }

    fun clearUserAllowedList() {
        execute { _, _, _ ->
            FakeFinderRepository.clearUserAllowed()
                ?.andThen(FakeFinderRepository.getFakeAppResult())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    {
                        handleSuccess(null, it)
                    },
                    { handleError(it.message) }
                )
                ?.addTo(disposable)
        }
    }

    /**
     * If the query takes more than one second, the timeout gives an empty list. listOf() is also
     * passed to execute as its second argument.
     */
    fun getUserAllowedList(): List<FakeAppResult> {
        return execute({ _, _, _ ->
            FakeFinderRepository.getUserAllowedList()
                ?.timeout(
                    1L,
                    TimeUnit.SECONDS,
                    Single.just(listOf())
                )
                ?.blockingGet() ?: listOf()
        }, listOf())
    }

    /**
     * If the lookup takes more than one second, the timeout gives false.
     */
    fun isUserAllowed(packageId: String): Boolean {
        return execute({ _, _, _ ->
            FakeFinderRepository.isUserAllowed(packageId)
                ?.timeout(
                    1L,
                    TimeUnit.SECONDS,
                    Single.just(false)
                )
                ?.blockingGet() ?: false
        }, false)
    }

    /**
     * This timeout has no fallback, so blockingGet throws if clearing takes longer than one
     * second.
     */
    fun clearFakeAppResult() {
        execute { _, _, _ ->
            FakeFinderRepository.clearFakeAppResult()
                ?.timeout(
                    1L,
                    TimeUnit.SECONDS
                )
                ?.blockingGet()
        }
    }
}
