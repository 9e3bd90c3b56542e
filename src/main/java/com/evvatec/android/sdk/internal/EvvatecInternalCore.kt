package com.evvatec.android.sdk.internal

import android.content.Context
import com.evvatec.android.sdk.base.model.FakeFinderPayload
import com.evvatec.android.sdk.base.model.fake_app.MstAppItem
import com.evvatec.android.sdk.base.util.FakeFinderUtil
import com.evvatec.android.sdk.internal.repository.FakeFinderRepository
import com.google.gson.Gson
import java.security.MessageDigest

/**
 * Builds the payloads sent to the fake-app server. Each payload is a list of strings (package
 * entries as JSON, or plain values) with the time it was made and a SHA-256 check sum over both.
 */
class EvvatecInternalCore {
    private val gson = Gson()

    /** Installed non-system packages, less those already known as VALID and not updated since. */
    fun generateFakeAppSyncPayload(context: Context, negligiblePackageList: List<String>): FakeFinderPayload {
        return payloadOf(FakeFinderRepository.getCurrentPackages()
            .filter { it !in negligiblePackageList }
            .mapNotNull { packageEntry(context, it) })
    }

    fun generateFakeAppPayload(context: Context, packageIdList: List<String>): FakeFinderPayload {
        return payloadOf(packageIdList.mapNotNull { packageEntry(context, it) })
    }

    fun generateFraudAppSyncPayload(
        context: Context,
        lastUpdatedTime: String,
        totalCount: String,
        inProgressCount: String
    ): FakeFinderPayload {
        return payloadOf(listOf(lastUpdatedTime, totalCount, inProgressCount))
    }

    fun generateFraudAppIntegrityPayload(context: Context, mstAppList: List<MstAppItem>): FakeFinderPayload {
        return payloadOf(mstAppList.map { gson.toJson(it) })
    }

    /** The listed remote-control packages that are not installed here. */
    fun generateNotFoundRemoteAppPayload(context: Context, remoteAppList: List<String>): FakeFinderPayload {
        return payloadOf(remoteAppList.filter { it.isNotBlank() && !isInstalled(context, it) })
    }

    /** The listed remote-control packages that are installed here. */
    fun generateFoundRemoteAppPayload(context: Context, remoteAppList: List<String>): FakeFinderPayload {
        return payloadOf(remoteAppList.filter { it.isNotBlank() && isInstalled(context, it) })
    }

    /** Asks for the remote-control package list: no entries. */
    fun generateRemoteAppListPayload(context: Context): FakeFinderPayload = payloadOf(listOf())

    private fun isInstalled(context: Context, packageId: String): Boolean = try {
        context.packageManager.getPackageInfo(packageId, 0)
        true
    } catch (e: Exception) {
        false
    }

    private fun packageEntry(context: Context, packageId: String): String? = try {
        val info = context.packageManager.getPackageInfo(packageId, 0)
        gson.toJson(
            mapOf(
                "packageId" to packageId,
                "installer" to context.packageManager.getInstallerPackageName(packageId),
                "installedTime" to info.firstInstallTime,
                "updatedTime" to info.lastUpdateTime,
                "signature" to FakeFinderUtil.getSignature(context, packageId)
            )
        )
    } catch (e: Exception) {
        null
    }

    private fun payloadOf(entries: List<String>): FakeFinderPayload {
        val timestamp = System.currentTimeMillis()
        return FakeFinderPayload(timestamp, checkSum(timestamp, entries), entries)
    }

    companion object {
        /** SHA-256 (hex) of the timestamp and the entries, one per line. */
        @JvmStatic
        fun checkSum(timestamp: Long, entries: List<String>): String {
            val digest = MessageDigest.getInstance("SHA-256")
                .digest((listOf(timestamp.toString()) + entries).joinToString("\n").toByteArray(Charsets.UTF_8))
            return digest.joinToString("") { "%02x".format(it) }
        }
    }
}
