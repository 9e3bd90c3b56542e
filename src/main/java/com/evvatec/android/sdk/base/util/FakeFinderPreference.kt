/*
 * Keeps this SDK's settings, timestamps and generated ids in one private SharedPreferences file.
 * The file is opened lazily through the context field, so that field must be set before any other
 * call. Reads fall back to fixed defaults when a key is absent. Writes use apply, so they are
 * queued and written to disk in the background. The install id and the device id are each created
 * on first request and returned unchanged after that.
 */
package com.evvatec.android.sdk.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import java.util.UUID

@SuppressLint("HardwareIds")
object FakeFinderPreference {

    /**
     * Must be assigned before the first read or write, because the lazy sharedPref initializer
     * reads it and an unset lateinit throws.
     */
    lateinit var context: Context

    private const val prefName = "FakeAppServicePref"
    private const val prefLastUpdateTime = "last_updat_time"
    private const val prefRemoteAppList = "property_remote_app_list"
    private const val prefRemoteUpdateTime = "property_remote_update_time"
    private const val prefIsReceiveNotification = "property_is_receive_notification"
    private const val prefIsUserAgree = "property_is_user_agree"
    private const val prefIsExternalEnabled = "property_is_external_enabled"
    private const val prefFakeFinderInstallId = "fake_finder_install_id"
    private const val prefUniqueDeviceId = "property_device_id"
    private const val prefIsFirstSync = "property_is_first_sync"

    /**
     * The file is opened once and then cached, so reassigning context afterwards does not change
     * which preferences object is used.
     */
    private val sharedPref: SharedPreferences by lazy { context.getSharedPreferences(prefName, Context.MODE_PRIVATE) }

    private fun getStringPref(key: String, defaultValue: String? = null) = sharedPref.getString(key, defaultValue)

    private fun saveStringPref(key: String, value: String) {
        sharedPref.edit().putString(key, value).apply()
    }

    /**
     * Stores false under the first-sync key, so isFirstSync, which defaults to true when the key
     * is absent, returns false from then on.
     */
    fun firstSynced() {
        sharedPref.edit().putBoolean(prefIsFirstSync, false).apply()
    }

    /**
     * The first call generates a random UUID and saves it, and every later call returns that
     * stored value until the preferences are cleared.
     */
    fun getFakeFinderInstallId(): String {
        var id = sharedPref.getString(prefFakeFinderInstallId, null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            sharedPref.edit().putString(prefFakeFinderInstallId, id).apply()
        }
        return id
    }

    /**
     * -1 signals that setLastUpdateTime has never stored a value.
     */
    fun getLastUpdateTime(): Long = sharedPref.getLong(prefLastUpdateTime, -1)

    /**
     * Reverses setRemoteAppList by splitting on SEPARATOR. A missing key gives an empty list, but
     * a saved empty list was stored as an empty string, which comes back as one empty entry.
     */
    fun getRemoteAppList(): List<String> = sharedPref.getString(prefRemoteAppList, null)?.split(SEPARATOR) ?: emptyList()

    fun getRemoteUpdateTime(): Long = sharedPref.getLong(prefRemoteUpdateTime, 0)

    @SuppressLint("HardwareIds")
    fun getUniqueDeviceId(): String {
        val id = getStringPref(prefUniqueDeviceId)
        return if (id == null) {
            // nameUUIDFromBytes builds a name-based UUID, so the same ANDROID_ID always maps to
            // the same id, and the result is saved so later calls skip this lookup.
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // This Android ID is shared by many devices, so a random id is used instead
            val uuid = if (androidId == "9774d56d682e549c") {
                UUID.randomUUID()
            } else {
                UUID.nameUUIDFromBytes(androidId.toByteArray())
            }
            saveStringPref(prefUniqueDeviceId, uuid.toString())
            uuid.toString()
        } else id
    }

    /**
     * Defaults to true until a value is saved, as does isReceiveNotification, while isUserAgree
     * defaults to false.
     */
    fun isExternalEnabled(): Boolean = sharedPref.getBoolean(prefIsExternalEnabled, true)

    fun isFirstSync(): Boolean = sharedPref.getBoolean(prefIsFirstSync, true)

    fun isReceiveNotification(): Boolean = sharedPref.getBoolean(prefIsReceiveNotification, true)

    fun isUserAgree(): Boolean = sharedPref.getBoolean(prefIsUserAgree, false)

    fun setExternalEnabled(isEnable: Boolean) {
        sharedPref.edit().putBoolean(prefIsExternalEnabled, isEnable).apply()
    }

    fun setLastUpdateTime(timestamp: Long) {
        sharedPref.edit().putLong(prefLastUpdateTime, timestamp).apply()
    }

    fun setReceiveNotification(receiveNotification: Boolean) {
        sharedPref.edit().putBoolean(prefIsReceiveNotification, receiveNotification).apply()
    }

    fun setRemoteAppList(remoteAppList: List<String>) {
        sharedPref.edit().putString(prefRemoteAppList, remoteAppList.joinToString(separator = SEPARATOR)).apply()
    }

    fun setRemoteUpdateTime(remoteUpdateTime: Long) {
        sharedPref.edit().putLong(prefRemoteUpdateTime, remoteUpdateTime).apply()
    }

    fun setUserAgree(isAgree: Boolean) {
        sharedPref.edit().putBoolean(prefIsUserAgree, isAgree).apply()
    }

    /**
     * Shared by the list writer and reader, so changing it would break reading lists saved with
     * the old delimiter.
     */
    private const val SEPARATOR = "|::|"
}
