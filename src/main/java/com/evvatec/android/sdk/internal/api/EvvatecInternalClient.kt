package com.evvatec.android.sdk.internal.api

import com.evvatec.android.sdk.base.exceptions.FakeFinderServerException
import com.evvatec.android.sdk.base.model.BaseResponse
import com.evvatec.android.sdk.base.model.FakeFinderConfig
import com.evvatec.android.sdk.base.model.FakeFinderPayload
import com.evvatec.android.sdk.base.model.NoDataResponse
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResponse
import com.evvatec.android.sdk.base.model.fraud_app.FraudAppResult
import com.evvatec.android.sdk.base.model.remote_app.RemoteAppResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

/**
 * Synchronous JSON calls to the fake-app server. The server's address is the system property
 * `evvatec.server` (e.g. http://127.0.0.1:PORT); the site id and licence key go in headers.
 */
class EvvatecInternalClient(private val config: FakeFinderConfig) {
    private val gson = Gson()

    fun syncFakeApp(payload: FakeFinderPayload): BaseResponse<FakeAppResponse> =
        post("fake-app/sync", payload, object : TypeToken<BaseResponse<FakeAppResponse>>() {}.type)

    fun getFakeAppResult(payload: FakeFinderPayload): BaseResponse<FakeAppResponse> =
        post("fake-app/result", payload, object : TypeToken<BaseResponse<FakeAppResponse>>() {}.type)

    fun syncFraudApp(payload: FakeFinderPayload): BaseResponse<FraudAppResult> =
        post("fraud-app/sync", payload, object : TypeToken<BaseResponse<FraudAppResult>>() {}.type)

    fun integrityFraudApp(payload: FakeFinderPayload): NoDataResponse =
        post("fraud-app/integrity", payload, NoDataResponse::class.java)

    fun getRemoteAppList(payload: FakeFinderPayload): BaseResponse<RemoteAppResponse> =
        post("remote-app/list", payload, object : TypeToken<BaseResponse<RemoteAppResponse>>() {}.type)

    fun getNotFoundRemoteAppResult(payload: FakeFinderPayload): NoDataResponse =
        post("remote-app/not-found", payload, NoDataResponse::class.java)

    fun getFoundRemoteAppResult(payload: FakeFinderPayload): BaseResponse<List<String>> =
        post("remote-app/found", payload, object : TypeToken<BaseResponse<List<String>>>() {}.type)

    private fun <R> post(path: String, payload: FakeFinderPayload, type: Type): R {
        val server = System.getProperty(SERVER_PROPERTY)
            ?: throw FakeFinderServerException(-1, "$SERVER_PROPERTY is not set")
        try {
            val connection = URL("${server.trimEnd('/')}/$path").openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.setRequestProperty("X-Site-Id", config.siteId)
                connection.setRequestProperty("X-License-Key", config.licenseKey)
                connection.setRequestProperty("X-Package-Id", config.packageId)
                connection.outputStream.use { it.write(gson.toJson(payload).toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                if (code != HttpURLConnection.HTTP_OK) {
                    throw FakeFinderServerException(code, "$path: HTTP $code")
                }
                return connection.inputStream.bufferedReader(Charsets.UTF_8).use { gson.fromJson(it, type) }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            throw FakeFinderServerException(-1, "$path: ${e.message}")
        }
    }

    companion object {
        const val SERVER_PROPERTY = "evvatec.server"
    }
}
