package logging;

import android.util.Log;

/** The one error logger; imported under several packages. */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Logs an error code; the flag says whether it is an error (else information). */
    public static void log(String message, boolean isError) {
        if (isError) {
            log(message);
        } else {
            info(message);
        }
    }

    public static void logError(String code, boolean isError) {
        log(code, isError);
    }

    public static void error(String code, String detail) {
        log(code + ": " + detail);
    }

    public static void logErrorDetail(String code, String detail) {
        error(code, detail);
    }

    public static void logErrorWithDetail(String code, String detail) {
        error(code, detail);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
