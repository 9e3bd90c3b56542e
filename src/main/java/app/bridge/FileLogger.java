/*
 * Appends timestamped lines to one of two text files in an app-specific log directory, switching
 * between the two files so storage stays bounded. writeLog sets up the directory on first use from
 * the PageStack context if init was not called. It then formats the message, picks which of the
 * two files to append to, and opens, writes and closes that file on every call. All state is
 * static and shared by every caller.
 */
package app.bridge;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import navigation.PageStack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class FileLogger {

    /**
     * Empty until init runs; writeLog builds every file path from it.
     */
    private static String logDir = "";
    private static String currentLogName = "mcore_log1.txt";
    private static String backupLogName = "mcore_log2.txt";
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes; a file counts as full only after growing past this.
     */
    private static int maxLogBytes = 3 * 1024 * 1024;
    private static boolean initialized = false;

    private static String currentTimestamp() {
        return DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date().getTime()).toString();
    }

    /**
     * Used when writeLog runs before init was called; it needs PageStack to already hold a
     * context.
     */
    private static void initFromAppContext() {
        PageStack s = PageStack.getInstance();
        init(s.getContext().getApplicationContext());
    }

    public static void init(Context applicationContext) {

        // Set before the directory lookups, so writeLog never calls init again, even when those
        // lookups fall back.
        initialized = true;
        try {
            // Tries the external app files directory first, then the internal files directory,
            // then shared external storage, each with MCore_Log appended.
            File externalDir = applicationContext.getExternalFilesDir(null);
            if (externalDir == null) {
                throw new IOException("External files directory not available");
            }
            logDir = externalDir.getCanonicalPath().toString() + "/MCore_Log";
        } catch (IOException e) {
            e.printStackTrace();
            try {
                logDir = applicationContext.getFilesDir().getCanonicalPath().toString() + "/MCore_Log";
            } catch (IOException io) {
                io.printStackTrace();
                logDir = Environment.getExternalStorageDirectory() + "/MCore_Log";
            }
        }
        // The chosen directory goes to PageUtils.createDirectories before any write appends to it.
        PageUtils.createDirectories(logDir);
    }

    public static void writeLog(String message, Object... params) {
        if (!initialized) {
            FileLogger.initFromAppContext();
        }

        FileOutputStream out = null;
        try {
            String finalMessage = message;
            // Null or empty messages are dropped before any file is touched.
            if (finalMessage == null || finalMessage.length() == 0) {
                return;
            }

            // Without params the message is written as is, so a literal percent sign in it is not
            // read as a format specifier.
            if (params.length != 0) {
                finalMessage = String.format(message, params);
            }
            finalMessage = currentTimestamp() + " " + finalMessage + "\r\n";
            File fl = new File(logDir + "/" + currentLogName);
            // Roll over to the other log file once the current one exceeds the size limit
            if (fl.length() > maxLogBytes) {
                File flRollover = new File(logDir + "/" + backupLogName);
                // If the current file is newer, the backup holds older lines and is deleted, so
                // writing moves to a fresh backup. Example: the current file passes 3,145,728
                // bytes while the backup is older, so the backup is deleted and later lines go to
                // it. Once the backup also passes the limit, the current file is the older one, is
                // deleted below and started over.
                if (fl.lastModified() > flRollover.lastModified()) {
                    flRollover.delete();
                    TraceLog.logInfo(flRollover.getName() + "  deleted");
                    flRollover = new File(logDir + "/" + backupLogName);
                }
                if (flRollover.length() > maxLogBytes) {
                    fl.delete();
                    TraceLog.logInfo(fl.getName() + "  deleted");
                    fl = new File(logDir + "/" + currentLogName);
                } else {
                    fl = flRollover;
                }
            }
            // Opened in append mode and closed in the finally block on every call, so no handle
            // stays open between entries.
            out = new FileOutputStream(fl, true);
            out.write(finalMessage.getBytes());
        } catch (Exception e) {
            // Failures are reported through LogUtil and never reach the caller.
            LogUtil.logException(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }
}
