/*
 * Shared base for services that deliver results of type T to registered listeners, gated by a mode
 * held in an AtomicReference. Subclasses wrap work in _excute, which runs an initialization check
 * and then runs the work only when the mode is not DISABLE. When the mode is DISABLE, or when
 * anything throws, _excute reports a failure code to every listener and returns the fallback.
 * handleSuccess forwards results only in ENABLE mode and turns them into failures otherwise.
 * onProcessStart records a start time, and isOnProgress reports true until requestPeriod
 * milliseconds have passed since then.
 */
package com.evvatec.android.sdk.base.service

import com.evvatec.android.sdk.base.exceptions.FakeFinderInitializeException
import com.evvatec.android.sdk.base.exceptions.JarvisNotInstalledException
import com.evvatec.android.sdk.base.listener.FakeFinderListener
import com.evvatec.android.sdk.base.log.EvvatecLog

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

open class FakeFinderService<T> {

    /**
     * The copy-on-write list lets handleError and handleSuccess iterate safely while listeners are
     * added or removed from other threads.
     */
    private val listeners: MutableList<FakeFinderListener<T>> = CopyOnWriteArrayList()

    protected val serviceMode: AtomicReference<ServiceMode> =
        AtomicReference<ServiceMode>(ServiceMode.DISABLE)

    enum class ServiceMode {
        DISABLE,
        ENABLE,
        MONITORING;

        companion object {
            /**
             * Any index outside 0 to 2, such as -1 or 3, falls back to DISABLE.
             */
            fun from(index: Int): ServiceMode {
                return when (index) {
                    0 -> DISABLE
                    1 -> ENABLE
                    2 -> MONITORING
                    else -> DISABLE
                }
            }
        }
    }

    val disposable = CompositeDisposable()
    private var requestPeriod = 3000L
    private var lastRequestTime = 0L

    fun clearListener() = listeners.clear()
    fun clearDisposable() {
        disposable.clear()
    }

    /**
     * A period of zero turns the window off. For example, with 3000 ms and a start 1200 ms ago,
     * 1200 < 3000, so this returns true.
     */
    protected fun isOnProgress(): Boolean {
        return if (requestPeriod == 0L) {
            false
        } else {
            System.currentTimeMillis() - lastRequestTime < requestPeriod
        }
    }

    /**
     * This method's own T shadows the class T. The result argument is returned unchanged as the
     * fallback. Exceptions map to code 400 for JarvisNotInstalledException, the exception's own
     * code for FakeFinderInitializeException, and 101 for anything else.
     */
    protected fun <T> _excute(checkInitialize: () -> Unit, func: () -> T, result: T): T? {
        return try {
            checkInitialize()
            if (serviceMode.get() != ServiceMode.DISABLE) {
                func()
            } else {
                // With no explicit code, handleError derives one from the mode, normally 301 here.
                handleError(null)
                onProcessFail(result)
            }
        } catch (e: Exception) {
            val errorCode = when (e) {
                is JarvisNotInstalledException -> 400
                is FakeFinderInitializeException -> e.errorCode
                else -> 101
            }
            handleError(null, errorCode = errorCode)
            e.printStackTrace()
            onProcessFail(result)
        }
    }

    private fun <T> onProcessFail(result: T): T? {
        return result
    }

    protected fun onProcessStart() {
        lastRequestTime = System.currentTimeMillis()
    }

    /**
     * Switching to DISABLE disposes every subscription in disposable, but the container stays
     * usable.
     */
    open fun setMode(mode: ServiceMode) {
        serviceMode.set(mode)
        if (mode == ServiceMode.DISABLE) {
            disposable.clear()
        }
    }

    /**
     * Returns whether the listener was added; null yields false. The same listener can be added
     * twice and would then be called once per registration.
     */
    fun registerListener(listener: FakeFinderListener<T>?) = listener?.run {
        listeners.add(listener)
    } ?: false

    fun unRegisterListener(listener: FakeFinderListener<T>?) = listener?.run {
        listeners.remove(listener)
    } ?: false

    fun handleError(requestId: String?, errorCode: Int = -1) {
        var realErrorCode = errorCode
        // Without an explicit code, derive one from the current mode
        if (realErrorCode <= 0) {
            realErrorCode = when (serviceMode.get()) {
                ServiceMode.DISABLE -> 301
                ServiceMode.MONITORING -> 300
                else -> realErrorCode
            }
        }

        // A listener that throws is logged and skipped, so later listeners still get the failure.
        for (listener in listeners) {
            try {
                listener.onResultFail(requestId = requestId, errorCode = realErrorCode)
            } catch (e: Exception) {
                EvvatecLog.e("FakeFinder", e.message)
            }
        }
    }

    fun handleSuccess(requestId: String?, result: T) {
        if (serviceMode.get() != ServiceMode.ENABLE) {
            handleError(requestId)
            return
        }
        for (listener in listeners) {
            try {
                listener.onResultSuccess(requestId, result)
            } catch (e: Exception) {
                EvvatecLog.e("FakeFinder", e.message)
            }
        }
    }

    /**
     * Resetting the start time to zero makes the next isOnProgress call return false.
     */
    fun setRequestPeriod(requestPeriod: Long) {
        this.requestPeriod = requestPeriod
        this.lastRequestTime = 0L
    }
}
