/*
 * Reads facts about an installed package through PackageManager. getSignature returns a SHA-1
 * fingerprint of one signing certificate as lowercase hex. getPackageInfo returns the installer,
 * version code and version name wrapped in PackageInfo. getSignature catches any lookup failure
 * and returns null, while getPackageInfo lets exceptions from PackageManager propagate to the
 * caller.
 */
package com.evvatec.android.sdk.base.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import java.security.MessageDigest

object FakeFinderUtil {
    fun getSignature(context: Context, packageId: String): String? {
        try {
            // On API 28 and above, it takes the first current signer when the APK has several, and
            // otherwise the first entry of the signing certificate history. Below 28 it uses the
            // first legacy signature.
            val signature: Signature? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val signingInfo = context.packageManager.getPackageInfo(packageId, PackageManager.GET_SIGNING_CERTIFICATES)?.signingInfo
                if (signingInfo != null) {
                    if (signingInfo.hasMultipleSigners()) {
                        signingInfo.apkContentsSigners[0]
                    } else {
                        signingInfo.signingCertificateHistory[0]
                    }
                } else null
            } else {
                context.packageManager.getPackageInfo(packageId, PackageManager.GET_SIGNATURES)?.signatures?.get(0)
            }
            if (signature != null) return sigToHex(signature)
        } catch (_: Exception) {

        }

        return null
    }

    fun getPackageInfo(context: Context, packageId: String): PackageInfo {
        context.packageManager.getPackageInfo(packageId, 0).run {
            // Reads the legacy int version code and widens it to Long.
            val versionCode = versionCode.toLong()
            val installer = context.packageManager.getInstallerPackageName(packageId)
            val versionName = this.versionName ?: ""
            return PackageInfo(installer, versionCode, versionName)
        }
    }

    private fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            var intValue = 0x00
            // Maps a signed byte to 0..255, so -1 becomes 255 and is written as "ff", and a value
            // below 16 gets a leading zero, for example 10 becomes "0a".
            if (b < 0) {
                intValue = b + 256
            } else intValue = b.toInt()

            if (Integer.toHexString(intValue).length == 1) sb.append("0")
            sb.append(Integer.toHexString(intValue))
        }
        return sb.toString()
    }

    private fun sigToHex(sig: Signature): String {
        val bytes = sig.toByteArray()
        // A SHA-1 digest is 20 bytes, so the returned string is always 40 hex characters.
        return MessageDigest.getInstance("SHA1").run {
            reset()
            update(bytes)
            bytesToHex(digest())
        }
    }
}
