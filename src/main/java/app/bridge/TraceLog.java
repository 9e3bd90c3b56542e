/*
 * Logging helpers that tag each line with the caller's source file, method and line number, read
 * from the current thread's stack trace. Each method first compares LogUtil.logLevel with one of
 * LogUtil's thresholds and returns early when that level is filtered out, so LogUtil.setLevel
 * controls this class too. markReloadStart and logReloadTime share a static start time and must be
 * called in that order.
 */
package app.bridge;

import android.util.Log;

public class TraceLog {

    public static boolean logEnabled = false;
    public static boolean debugEnabled = false;

    /**
     * Removes the last five characters, which strips a .java suffix: "PathUtil.java" gives
     * "PathUtil". Null gives an empty tag, and names of five characters or fewer are kept whole.
     */
    private static String stripSourceExtension(String fileName) {
        String className = fileName != null ? fileName : "";

        if (className.length() > 5) {
            className = className.substring(0, className.length() - 5);
        }

        return className;
    }

    public static void logDebug(String text) {
        // Returns unless logLevel is debugLevel (2) or lower.
        if (LogUtil.logLevel > LogUtil.debugLevel) {
            return;
        }
        try {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            String methodName = ste[3].getMethodName();
            String tag = stripSourceExtension(ste[3].getFileName());
            String lineNumber = new StringBuilder().append("(").append(ste[3].getLineNumber()).append(")").toString();
            String finalMsg = new StringBuilder().append("[")
                    .append(methodName)
                    .append("] ")
                    .append(text)
                    .toString();
        } catch (NullPointerException e) {
        }
    }

    public static void logError(String text) {

        // Runs for every level setLevel can produce except offLevel, since errorLevel 5 is the
        // highest of the others.
        if (LogUtil.logLevel > LogUtil.errorLevel) {
            return;
        }
        try {
            // On Android, index 3 skips the VM stack frame, Thread.getStackTrace and this method,
            // leaving the caller.
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            String methodName = ste[3].getMethodName();
            String tag = stripSourceExtension(ste[3].getFileName());
            Log.e(tag, "(" + ste[3].getLineNumber() + ")" + "[" + methodName + "] " + text);
        } catch (NullPointerException e) {
        }
    }

    public static void logInfo(String text) {

        // Passes for logLevel 3 or lower, that is INFO, DEBUG, VERBOSE or all.
        if (LogUtil.logLevel > LogUtil.infoLevel) {
            return;
        }
        try {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            String methodName = ste[3].getMethodName();
            String tag = stripSourceExtension(ste[3].getFileName());
            Log.i(tag, "(" + ste[3].getLineNumber() + ")" + "[" + methodName + "] " + text);
        } catch (NullPointerException e) {
        }
    }

    public static void logDebugOn(String text)
    {
        // Gated only on offLevel, so it passes at every other level.
        if(LogUtil.logLevel == LogUtil.offLevel)
        {
            return;
        }
        try
        {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            String methodName = ste[3].getMethodName();
            String tag = stripSourceExtension(ste[3].getFileName());
            String lineNumber = new StringBuilder().append("(").append(ste[3].getLineNumber()).append(") ").toString();
            String finalMsg = new StringBuilder().append("[").append(methodName).append("] ").append(text).toString();
        }
        catch (NullPointerException e)
        {
        }
    }

    public static void logTagged(String tag, String message) {

        // Gated only on offLevel, like logDebugOn.
        if (LogUtil.logLevel == LogUtil.offLevel) {
            return;
        }
        try {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            String className = ste[3].getFileName();
            String tag2 = stripSourceExtension(className);
            String finalMsg = new StringBuilder().append("[").append(tag).append("] ").append(message).toString();
        } catch (NullPointerException e) {
        }
    }
    /**
     * Set by markReloadStart; it stays 0 until then, so logReloadTime without a prior mark
     * measures from the epoch.
     */
    private static long reloadStartTime;

    public static void logReloadTime() {
        // Elapsed milliseconds divided by 1000.0 give seconds: a reload of 1500 ms is reported as
        // "1.5".
        logVerbose("reload end time [" + ((System.currentTimeMillis() - reloadStartTime) / 1000.0 + "]"));
    }

    public static void markReloadStart() {
        reloadStartTime = System.currentTimeMillis();
    }

    public static void logVerbose(String text) {
        // Passes only at verboseLevel (1) or allLevel (0).
        if (LogUtil.logLevel > LogUtil.verboseLevel) {
            return;
        }
        try {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            // When reached from logReloadTime, frame 3 is logReloadTime itself rather than its
            // caller.
            String methodName = ste[3].getMethodName();
            String tag = stripSourceExtension(ste[3].getFileName());
            String lineNumber = new StringBuilder().append("(").append(ste[3].getLineNumber()).append(")").toString();
            String finalMsg = new StringBuilder().append("[").append(methodName).append("] ").append(text).toString();
        } catch (NullPointerException e) {
        }
    }

    public static void logWarn(String text) {

        // Passes for logLevel 4 or lower.
        if (LogUtil.logLevel > LogUtil.warnLevel) {
            return;
        }
        try {
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            String methodName = ste[3].getMethodName();
            String tag = stripSourceExtension(ste[3].getFileName());
            String lineNumber = new StringBuilder().append("(").append(ste[3].getLineNumber()).append(")").toString();
            String finalMsg = new StringBuilder().append("[").append(methodName).append("] ").append(text).toString();
        } catch (NullPointerException e) {
        }
    }
}
