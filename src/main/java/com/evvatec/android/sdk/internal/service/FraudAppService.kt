/*
 * Polls the fraud-app scan status on a timer and, once the server reports READY, sends the stored
 * master app list for an integrity check. startFraudAppLoop calls fetchResult right away and then
 * every two seconds, at most five times, while the mode is not DISABLE. Each fetch summarises the
 * stored entities into a sync payload and reads the scan status from the reply. It then hands the
 * request id and result, as a pair, back to executeAsyncTask. A FINISHED status or any mode change
 * clears loopDisposable, which stops the ticks.
 */
package com.evvatec.android.sdk.internal.service

import com.evvatec.android.sdk.base.model.FakeAppResultStatus
import com.evvatec.android.sdk.base.model.fake_app.MstAppItem
import com.evvatec.android.sdk.base.model.fraud_app.FraudAppResult
import com.evvatec.android.sdk.base.model.fraud_app.FraudAppResultStatus
import com.evvatec.android.sdk.base.service.FakeFinderService
import com.evvatec.android.sdk.internal.FakeFinderInternalDelegate
import com.evvatec.android.sdk.internal.repository.FakeFinderRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class FraudAppService(delegate: FakeFinderInternalDelegate) : FakeFinderInternalService<FraudAppResult>(delegate) {
    /**
     * Repository reads in fetchResult subscribe on this single thread.
     */
    val executor = Executors.newSingleThreadExecutor()

    private val loopDisposable = CompositeDisposable()
    private val loopInterval: Long = 2 // 2초 간격
    /**
     * With an initial delay of 0 and a two-second interval, ticks come at 0, 2, 4, 6 and 8
     * seconds, so there are at most five fetches per loop.
     */
    private val maxRetryCount: Long = 5

    private fun fetchResult() {
        executeAsyncTask { config, core, client ->
            val context = config.context
            // These are set in the second flatMap and read by the Single in andThen, which runs
            // only after the chain completes. If that step never runs, they keep their defaults.
            var requestId: String? = null
            var fraudAppResult: FraudAppResult = FraudAppResult()
            FakeFinderRepository.getAllEntities()
                ?.subscribeOn(Schedulers.from(executor))
                ?.observeOn(Schedulers.io())
                ?.flatMap { entityList ->
                    Single.fromCallable {
                        // Entities with a null updatedTime count as 0, and an empty list gives 0.
                        // For example, times 5, null and 9 give 9.
                        val lastUpdatedTime =
                            entityList.maxByOrNull { it.updatedTime ?: 0L }?.updatedTime ?: 0L

                        val totalCount = entityList.size
                        val inProgressCount = entityList.filter {
                            it.fakeAppResult == FakeAppResultStatus.IN_PROGRESS
                        }.size
                        val fraudAppSyncPayload =
                            core.generateFraudAppSyncPayload(
                                context,
                                lastUpdatedTime.toString(),
                                totalCount.toString(),
                                inProgressCount.toString(),
                            ).apply {
                                this.installId = config.installId
                            }
                        return@fromCallable client.syncFraudApp(fraudAppSyncPayload)
                    }
                }?.flatMap {
                    // 마지막 Sync 요청 결과값 가져오기
                    requestId = it.requestId
                    // If data is null, a default result is used, and its status alone decides the
                    // branches below.
                    fraudAppResult = it.data ?: FraudAppResult()
                    // 스캔 완료시 Fetch 루프 중단
                    if (fraudAppResult.status == FraudAppResultStatus.FINISHED) {
                        // This tick still continues. FINISHED is not READY, so it passes on an
                        // empty list and skips the integrity call.
                        stopFraudAppLoop()
                    }
                    // 스캔 완료시 다음 과정 진행. 스캔 미완료시 중단
                    if (fraudAppResult.status == FraudAppResultStatus.READY) {
                        FakeFinderRepository.getMstAppItems()
                    } else {
                        Single.just(emptyList<MstAppItem>())
                    }
                }?.flatMapCompletable { mstAppList ->
                    //  갱신된 App List 정보 전달
                    if (mstAppList.isEmpty()) {
                        // With no app items there is nothing to send, so the integrity request is
                        // skipped.
                        Completable.complete()
                    } else {
                        Completable.fromCallable {
                            val fraudAppSyncPayload =
                                core.generateFraudAppIntegrityPayload(
                                    context,
                                    mstAppList
                                ).apply {
                                    this.installId = config.installId
                                }
                            client.integrityFraudApp(fraudAppSyncPayload)
                        }
                    }
                }?.andThen(
                    Single.fromCallable { Pair(requestId, fraudAppResult) }
                )
        }
    }

    fun stopFraudAppLoop() {
        // clear disposes the running interval but leaves the container usable for a later start.
        loopDisposable.clear()
    }

    override fun setMode(mode: FakeFinderService.ServiceMode) {
        super.setMode(mode)
        // Any mode change ends the current loop, so polling resumes only when startFraudAppLoop is
        // called again.
        stopFraudAppLoop()
    }

    fun startFraudAppLoop() {
        // Restarting cancels the running loop, so the five-tick count begins again from zero.
        loopDisposable.clear()
        if (serviceMode.get() == FakeFinderService.ServiceMode.DISABLE) {
            return
        }

        if (loopDisposable.size() < 1) {
            Observable.interval(0L, loopInterval, TimeUnit.SECONDS)
                .take(maxRetryCount)
                .takeWhile { serviceMode.get() != FakeFinderService.ServiceMode.DISABLE }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    fetchResult()
                }.addTo(loopDisposable)
        }
    }
}
