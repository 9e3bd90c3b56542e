package com.evvatec.android.sdk.internal

import android.content.Context
import com.evvatec.android.sdk.base.exceptions.FakeFinderInitializeException
import com.evvatec.android.sdk.base.model.FakeFinderConfig
import com.evvatec.android.sdk.base.util.FakeFinderPreference
import com.evvatec.android.sdk.internal.api.EvvatecInternalClient
import com.evvatec.android.sdk.internal.repository.FakeFinderRepository
import com.evvatec.android.sdk.internal.service.FakeFinderInternalService
import java.util.EnumMap

/** What the services share: the settings, the payload builder, the server client, each other. */
class FakeFinderInternalDelegate {
    var config: FakeFinderConfig? = null
        private set
    val core = EvvatecInternalCore()
    var client: EvvatecInternalClient? = null
        private set
    private val services = EnumMap<FakeFinderServiceType, FakeFinderInternalService<*>>(FakeFinderServiceType::class.java)

    fun register(type: FakeFinderServiceType, service: FakeFinderInternalService<*>) {
        services[type] = service
    }

    fun getService(type: FakeFinderServiceType): FakeFinderInternalService<*>? = services[type]

    /** Error 100: no site id or licence key given. */
    fun initialize(context: Context, siteId: String?, licenseKey: String?) {
        if (siteId.isNullOrBlank() || licenseKey.isNullOrBlank()) {
            throw FakeFinderInitializeException(100, "site id and licence key are required")
        }
        val appContext = context.applicationContext ?: context
        FakeFinderPreference.context = appContext
        FakeFinderRepository.context = appContext
        FakeFinderConfig(appContext, FakeFinderPreference.getFakeFinderInstallId(), licenseKey, siteId).let {
            config = it
            client = EvvatecInternalClient(it)
        }
    }

    /** Error 102: used before startRemoteAppLoopService. */
    fun checkInitialize() {
        if (config == null || client == null) {
            throw FakeFinderInitializeException(102, "FakeFinder is not started")
        }
    }
}
