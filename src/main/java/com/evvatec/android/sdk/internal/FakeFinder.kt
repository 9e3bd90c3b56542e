package com.evvatec.android.sdk.internal

import android.content.Context
import com.evvatec.android.sdk.base.FakeFinderReadyCallback
import com.evvatec.android.sdk.base.exceptions.FakeFinderApiException
import com.evvatec.android.sdk.base.exceptions.FakeFinderInitializeException
import com.evvatec.android.sdk.base.listener.FakeAppDetectListener
import com.evvatec.android.sdk.base.listener.RemoteAppDetectListener
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResult
import com.evvatec.android.sdk.base.service.FakeFinderService
import com.evvatec.android.sdk.base.util.FakeFinderPreference
import com.evvatec.android.sdk.internal.service.FakeAppService
import com.evvatec.android.sdk.internal.service.FakeFinderInternalService
import com.evvatec.android.sdk.internal.service.FraudAppService
import com.evvatec.android.sdk.internal.service.RemoteAppService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The finder's front: fake-app and remote-control-app detection, the user's allow list, and the
 * loop that keeps the remote-control app list current.
 */
class FakeFinder private constructor() {
    var siteId: String? = null
    var licenseKey: String? = null

    private val delegate = FakeFinderInternalDelegate()
    private val fakeAppService = FakeAppService(delegate)
    private val remoteAppService = RemoteAppService(delegate)
    private val fraudAppService = FraudAppService(delegate)
    private val loopDisposable = CompositeDisposable()

    init {
        delegate.register(FakeFinderServiceType.FAKE_APP, fakeAppService)
        delegate.register(FakeFinderServiceType.REMOTE_APP, remoteAppService)
        delegate.register(FakeFinderServiceType.FRAUD, fraudAppService)
    }

    fun registerFakeAppDetectListener(listener: FakeAppDetectListener?) = fakeAppService.registerListener(listener)

    fun registerRemoteAppDetectListener(listener: RemoteAppDetectListener?) = remoteAppService.registerListener(listener)

    fun fetchFakeAppResult() = fakeAppService.fetchResult()

    fun fetchRemoteAppResult() = remoteAppService.fetchResult()

    fun addUserAllowed(packageId: String) = fakeAppService.addUserAllowed(packageId)

    fun removeUserAllowed(packageId: String) = fakeAppService.removeUserAllowed(packageId)

    fun clearUserAllowedList() = fakeAppService.clearUserAllowedList()

    fun getUserAllowedList(): List<FakeAppResult> = fakeAppService.getUserAllowedList()

    fun isUserAllowed(packageId: String): Boolean = fakeAppService.isUserAllowed(packageId)

    /**
     * Sets the finder up with the site id and licence key, enables the services and, now and every
     * interval minutes, fetches the remote-control app list; each round ends in the callback on
     * the main thread.
     */
    fun startRemoteAppLoopService(context: Context, interval: Int, callback: FakeFinderReadyCallback?) {
        loopDisposable.clear()
        try {
            delegate.initialize(context, siteId, licenseKey)
        } catch (e: FakeFinderInitializeException) {
            callback?.onFakeFinderReadyFail(e.errorCode)
            return
        }
        services().forEach { it.setMode(FakeFinderService.ServiceMode.ENABLE) }
        Observable.interval(0L, interval.toLong().coerceAtLeast(1L), TimeUnit.MINUTES, Schedulers.io())
            .flatMapSingle {
                fetchRemoteAppList()
                    .map { 0 }
                    .onErrorReturn { FakeFinderInternalService.errorCodeOf(it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { errorCode ->
                if (errorCode == 0) callback?.onFakeFinderReady() else callback?.onFakeFinderReadyFail(errorCode)
            }
            .addTo(loopDisposable)
    }

    private fun fetchRemoteAppList(): Single<List<String>> = Single.fromCallable {
        delegate.checkInitialize()
        val config = delegate.config!!
        val response = delegate.client!!.getRemoteAppList(
            delegate.core.generateRemoteAppListPayload(config.context).apply { installId = config.installId })
        if (response.errorCode != 0) throw FakeFinderApiException(response.errorCode, response.requestId)
        (response.data?.items ?: listOf()).also { FakeFinderPreference.setRemoteAppList(it) }
    }

    /** Stops the loop and every service; pending results are dropped. */
    fun stopFakeFinder() {
        loopDisposable.clear()
        services().forEach { it.setMode(FakeFinderService.ServiceMode.DISABLE) }
    }

    private fun services(): List<FakeFinderInternalService<*>> = listOf(fakeAppService, remoteAppService, fraudAppService)

    companion object {
        private val instance = FakeFinder()

        @JvmStatic
        fun getInstance(): FakeFinder = instance
    }
}
