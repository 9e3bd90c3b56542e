// Stand-in for the SmartMedic vaccine engine's entry point (vendor library and native engine, not available).
// The engine lives in <filesDir>/smartmedic: the pattern list (pattern.lst) and the engine version file.
package com.solrelia.smartmedic;

import android.content.Context;

import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.Util;

import java.io.File;

public final class SmartMedic {
    public static boolean showDialogs = true;
    public static boolean patternCheck = false;
    public static boolean vsoMode = false;
    public static boolean useOverlay = true;
    public static boolean scanReady = false;
    public static boolean logEnabled = false;

    private static boolean initialized = false;

    public static void init(Context context) throws Exception {
        File dir = engineDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new Exception("engine folder cannot be made: " + dir);
        }
        initialized = SmartMedicJni.loaded;
    }

    /** true when the engine is loaded; {@code init} loads it first when it is not */
    public static boolean isEngineReady(Context context, boolean init) {
        if (!initialized && init) {
            try {
                init(context);
            } catch (Exception e) {
                return false;
            }
        }
        return initialized;
    }

    public static boolean isEngineReady(Context context) {
        return isEngineReady(context, false);
    }

    /** the engine keeps its update flag in a file of the app instead of its settings */
    public static boolean usesFlagFile(Context context) {
        return false;
    }

    /** the engine's update flag, kept in its settings */
    public static boolean hasFlag(Context context) {
        return context.getSharedPreferences("smartmedic", Context.MODE_PRIVATE).getBoolean("flag", false);
    }

    public static File engineDir(Context context) {
        return new File(context.getFilesDir().getAbsolutePath() + Util.getPatternName());
    }

    /** lines: "# version N", then "name-or-sha256:DIGEST<TAB>virus name" */
    public static File patternFile(Context context) {
        return new File(engineDir(context), "pattern.lst");
    }
}
