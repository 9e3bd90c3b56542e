package report;

import android.util.Log;

/** The one error reporter; imported under several packages. */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void report(String message, Throwable error) {
        Log.e(TAG, String.valueOf(message), error);
    }

    public void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public void reportMessage(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
