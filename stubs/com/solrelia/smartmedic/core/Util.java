// Stand-in for the SmartMedic vaccine engine's utilities (vendor library, not available).
package com.solrelia.smartmedic.core;

import java.util.Locale;

public final class Util {
    /** the language the engine's messages are shown in */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** the engine's folder under the app's files dir */
    public static String getPatternName() {
        return "/smartmedic";
    }
}
