/*
 * Sends each message to logcat when the current logLevel allows it and, separately, to
 * FileLogger's rotating files when fileLogEnabled is set. setLevel maps a level name to a
 * threshold and switches TraceLog on or off with it. TraceLog reads the same logLevel, so one call
 * to setLevel governs both classes.
 */
package app.bridge;

import android.content.Context;
import android.util.Log;

public class LogUtil {

    /**
     * A message prints when logLevel is at most its own level: with logLevel 3 (INFO), error (5)
     * and info (3) reach logcat while debug (2) does not; offLevel 999 silences everything and
     * allLevel 0 lets everything through.
     */
    public static int logLevel = 1;
    public static int errorLevel = 5;
    public static int warnLevel = 4;
    public static int infoLevel = 3;
    public static int debugLevel = 2;
    public static int verboseLevel = 1;
    public static int allLevel = 0;
    public static int offLevel = 999;
    /**
     * Independent of logLevel: when true, each method here also writes the tag, a tab and the
     * message through FileLogger.
     */
    public static boolean fileLogEnabled = false;

    public static void fileLog(String tag, String logStr) {

        if (fileLogEnabled) {
            FileLogger.writeLog("%s \t %s", tag, logStr);
        }
    }

    public static void error(String tag, String logStr) {
        if (logLevel <= errorLevel) {
            Log.e(tag, logStr);
        }

        if (fileLogEnabled) {
            FileLogger.writeLog("%s \t %s", tag, logStr);
        }
    }

    /**
     * The throwable reaches only logcat; the file line holds just the tag and message.
     */
    public static void errorThrowable(String tag, String logStr, Throwable t) {

        if (logLevel <= errorLevel) {
            Log.e(tag, logStr, t);
        }
        if (fileLogEnabled) {
            FileLogger.writeLog("%s \t %s", tag, logStr);
        }
    }

    public static void info(String tag, String logStr) {
        if (logLevel <= infoLevel) {
            Log.i(tag, logStr);
        }
        if (fileLogEnabled) {
            FileLogger.writeLog("%s \t %s", tag, logStr);
        }
    }

    /**
     * Null is ignored. The stack trace is printed only when logLevel is allLevel or lower; the
     * exception text and message are logged as errors in every case.
     */
    public static void logException(Exception e) {
        if (e != null) {
            try {
                LogUtil.error(e.toString(), e.getMessage());

                if (logLevel <= allLevel) {
                    e.printStackTrace();
                } else {
                    LogUtil.error(e.toString(), e.getMessage());
                }
            } catch (Exception e1) {
                LogUtil.error(e1.toString(), "printTrace Exception");
                LogUtil.error(e1.toString(), e1.getMessage());
            }
        }
    }

    /**
     * File logging starts only when toggle is true; LogStorage.start2 receives the given context.
     */
    public static void initFileLog(boolean toggle, Context app) {
        if (toggle) {
            LogStorage.start2(app);
        }
    }

    /**
     * Names compare ignoring case, so "warn" gives 4. Any other name, including an empty one,
     * turns logging off and disables TraceLog. A null name throws NullPointerException.
     */
    public static void setLevel(String levelStr) {
        TraceLog.logEnabled = true;
        Integer level = null;
        if (levelStr.equalsIgnoreCase("Y")) {
            level = allLevel;
        } else if (levelStr.equalsIgnoreCase("ERROR")) {
            level = errorLevel;
        } else if (levelStr.equalsIgnoreCase("WARN")) {
            level = warnLevel;
        } else if (levelStr.equalsIgnoreCase("INFO")) {
            level = infoLevel;
        } else if (levelStr.equalsIgnoreCase("DEBUG")) {
            level = debugLevel;
        } else if (levelStr.equalsIgnoreCase("VERBOSE")) {
            level = verboseLevel;
        } else {
            level = offLevel;
            TraceLog.logEnabled = false;
        }
        logLevel = level;

    }

    public static void debugToFile(String tag, String logStr) {
        if (fileLogEnabled) {
            FileLogger.writeLog("%s \t %s", tag, logStr);
        }
    }

    public static void verboseToFile(String tag, String logStr) {
        if (fileLogEnabled) {
            FileLogger.writeLog("%s \t %s", tag, logStr);
        }
    }

}
