/*
 * Builds a cache key for this app that changes when the installed version code changes, cached per
 * package name so later lookups return the same key object. getVersionSignature checks the shared
 * concurrent map first and only on a miss goes through createSignature, which looks up the
 * package, turns its version code into a string and wraps it in an ObjectKey.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.engine.Key;

public final class AppVersionSignature {
    /**
     * Entries are never removed, so the first key made for a package stays in use for the whole
     * process.
     */
    private static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<String, Key>();

    /**
     * Returns null, after logging, when the package manager cannot find this app's own package.
     */
    private static PackageInfo loadPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    private static String versionString(PackageInfo info) {
        // With no package info, a random UUID is used instead, so the key is unlikely to match any
        // key stored earlier.
        return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
    }

    public static Key getVersionSignature(Context context) {
        String packageName = context.getPackageName();

        Key signature = signatureCache.get(packageName);

        if (signature == null) {
            signature = createSignature(context);
            // Two threads may both build a key; putIfAbsent keeps only the first one stored, and
            // both callers return it.
            final Key existingSignature = signatureCache.putIfAbsent(packageName, signature);
            if (existingSignature != null) {
                signature = existingSignature;
            }
        }

        return signature;
    }

    private static Key createSignature(Context context) {
        final PackageInfo packageInfo = loadPackageInfo(context);
        final String versionCode = versionString(packageInfo);
        return new ObjectKey(versionCode);
    }
}
