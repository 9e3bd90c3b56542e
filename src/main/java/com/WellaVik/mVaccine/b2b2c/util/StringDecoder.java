/*
 * Decodes strings with a two-key XOR and builds log prefixes from the calling stack frame.
 * formatLog prepends the caller's file name and method name, with a decoded substring removed from
 * the file name.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;

public final class StringDecoder {
    static final String logTag = "DebugLog";

    public static void logInfo() {
    }

    public static void logInfo(String message) {
    }

    public static void logWarning() {
    }

    public static void logWarning(String message) {
    }

    public static void logError() {
    }

    public static void logError(String message) {
    }

    // XOR-decodes from the last character backwards, alternating the keys 0x6b and 0x54
    public static String decode(Object encoded) {
        // A null argument throws NullPointerException at enc.length(), and a non-String argument
        // throws ClassCastException; an empty string yields an empty result.
        String enc = (String) encoded;
        char[] i = new char[enc.length()];

        // The key depends on the distance from the end. For length 3, indexes 2, 1 and 0 use 'k',
        // 'T' and 'k'; for length 4, indexes 3 to 0 use 'k', 'T', 'k' and 'T'. XOR undoes itself,
        // so running the output through again restores the input.
        int n = enc.length() - 1;
        while (n >= 0) {
            i[n] = (char) (enc.charAt(n) ^ 'k');
            n--;
            // This break ends odd-length input once index 0 has taken the 'k' key.
            if (n < 0) break;
            i[n] = (char) (enc.charAt(n) ^ 'T');
            n--;
        }
        return new String(i);
    }

    public static void logDebug(String message) {
    }

    public static void logTrace() {
    }

    public static void logTrace(String message) {
    }

    public static String formatLog(String message) {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        // Index 4 picks a frame a fixed depth up the stack, so the prefix names the right caller
        // only when formatLog is reached through the expected chain of calls; a shorter stack
        // throws ArrayIndexOutOfBoundsException.
        StackTraceElement caller = traces[4];

        message = CheckRemoteOption.decode("") + caller.getFileName().replace(LogStrings.decode((Object) ""), "") + CheckRemoteOption.decode("") + caller.getMethodName() + LogStrings.decode((Object) "") + message;
        return message;
    }

    public static void reset() {
    }

    public static void logWithContext(Context context, String message) {
    }
}
