package com.evvatec.android.sdk.internal.service

import com.evvatec.android.sdk.base.exceptions.FakeFinderApiException
import com.evvatec.android.sdk.base.exceptions.FakeFinderInitializeException
import com.evvatec.android.sdk.base.exceptions.FakeFinderServerException
import com.evvatec.android.sdk.base.exceptions.JarvisNotInstalledException
import com.evvatec.android.sdk.base.model.FakeFinderConfig
import com.evvatec.android.sdk.base.service.FakeFinderService
import com.evvatec.android.sdk.internal.EvvatecInternalCore
import com.evvatec.android.sdk.internal.FakeFinderInternalDelegate
import com.evvatec.android.sdk.internal.FakeFinderServiceType
import com.evvatec.android.sdk.internal.api.EvvatecInternalClient
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

/** A service that runs its work with the delegate's settings, payload builder and client. */
open class FakeFinderInternalService<T>(private val delegate: FakeFinderInternalDelegate) : FakeFinderService<T>() {

    fun getFakeFinderService(type: FakeFinderServiceType): FakeFinderInternalService<*>? = delegate.getService(type)

    fun execute(f: (FakeFinderConfig, EvvatecInternalCore, EvvatecInternalClient) -> Unit) {
        _excute(delegate::checkInitialize, { f(delegate.config!!, delegate.core, delegate.client!!) }, Unit)
    }

    fun <R> execute(f: (FakeFinderConfig, EvvatecInternalCore, EvvatecInternalClient) -> R, default: R): R {
        return _excute(delegate::checkInitialize, { f(delegate.config!!, delegate.core, delegate.client!!) }, default)
            ?: default
    }

    /**
     * Runs the chain that f builds, unless a request went out less than the request period ago,
     * and hands its (requestId, result) to the listeners on the main thread.
     */
    fun <R : Pair<String?, T>> executeAsyncTask(f: (FakeFinderConfig, EvvatecInternalCore, EvvatecInternalClient) -> Single<R>?) {
        execute { config, core, client ->
            if (isOnProgress()) return@execute
            onProcessStart()
            f(config, core, client)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    { handleSuccess(it.first, it.second) },
                    { handleError((it as? FakeFinderApiException)?.requestId, errorCodeOf(it)) }
                )
                ?.addTo(disposable)
        }
    }

    companion object {
        fun errorCodeOf(e: Throwable): Int = when (e) {
            is FakeFinderApiException -> e.errorCode
            is FakeFinderServerException -> e.errorCode
            is FakeFinderInitializeException -> e.errorCode
            is JarvisNotInstalledException -> 400
            else -> 101
        }
    }
}
