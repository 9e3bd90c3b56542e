package logging;

import android.util.Log;

/** The one debug logger; imported under several packages. */
public final class Logger {

    private static final String TAG = "Logger2";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    // launcher: the launcher SDK's log (collected for its debug listener), error and toast calls

    private static final StringBuilder COLLECTED = new StringBuilder();

    private static void add(int priority, String tag, String message) {
        String text = String.valueOf(message);
        Log.println(priority, tag == null || tag.length() == 0 ? TAG : tag, text);
        synchronized (COLLECTED) {
            COLLECTED.append(text).append('\n');
        }
    }

    public static void reset() {
        synchronized (COLLECTED) {
            COLLECTED.setLength(0);
        }
    }

    public static String getLog() {
        synchronized (COLLECTED) {
            return COLLECTED.toString();
        }
    }

    public static void debug(Object value) {
        add(Log.DEBUG, TAG, String.valueOf(value));
    }

    public static void note(String message) {
        add(Log.INFO, TAG, message);
    }

    public static void debug(String tag, String message) {
        add(Log.DEBUG, tag, message);
    }

    public static void logDebug(String tag, String message) {
        add(Log.DEBUG, tag, message);
    }

    public static void bindostats(String tag, String message) {
        add(Log.DEBUG, tag, message);
    }

    public static void log(String tag, String message) {
        add(Log.DEBUG, tag, message);
    }

    public static void trace(String tag, String message) {
        add(Log.VERBOSE, tag, message);
    }

    public static void info(String tag, String message) {
        add(Log.INFO, tag, message);
    }

    public static void logInfo(String tag, String message) {
        add(Log.INFO, tag, message);
    }

    public static void warn(String tag, String message) {
        add(Log.WARN, tag, message);
    }

    public static void logWarning(String tag, String message) {
        add(Log.WARN, tag, message);
    }

    public static void error(String tag, String message) {
        add(Log.ERROR, tag, message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void printException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void printStack(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void consumeWarning(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        add(Log.ERROR, TAG, String.valueOf(e));
    }

    public static void logError(android.content.Context context, String message) {
        add(Log.ERROR, TAG, message);
    }

    public static void report(android.content.Context context, String message) {
        add(Log.ERROR, TAG, message);
    }

    public static void logWithContext(android.content.Context context, String message) {
        add(Log.ERROR, TAG, message);
    }

    public static void bindorestats(android.content.Context context, String message) {
        add(Log.ERROR, TAG, message);
    }

    /** Logs the message and shows it as a toast on the main thread. */
    public static void showToast(final android.content.Context context, final String message) {
        add(Log.WARN, TAG, message);
        if (context == null)
            return;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, String.valueOf(message), android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMessage(android.content.Context context, String message) {
        showToast(context, message);
    }
}
