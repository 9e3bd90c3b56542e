/*
 * Holds one ScannerSettings and forwards each setter to a single setter on it. The value a method
 * writes follows its body: for example, setMode stores the enroll count and setRetry the pad
 * level.
 */
package app.ticket;

import android.content.Context;

import palm.capture.ScannerSettings;

public class SettingsManager {
    private ScannerSettings prefs;
    private static SettingsManager instance;

    private SettingsManager(Context ctx) {
        this.prefs = ScannerSettings.getInstance(ctx);
    }

    /**
     * Only the first call's context builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static SettingsManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new SettingsManager(ctx);
        }
        return instance;
    }

    public void setFlagOne(boolean value) {
        this.prefs.setBackwardButtonExit(value);
    }

    public void setMode(int value) {
        this.prefs.setEnrollCount(value);
    }

    /**
     * Writes the minimum enroll count.
     */
    public void setTimeout(int value) {
        this.prefs.setEnrollMinCount(value);
    }

    public void setLimit(int value) {
        this.prefs.setEnrollTryCount(value);
    }

    public void setVerbose(boolean value) {
        this.prefs.setFastTutorial(value);
    }

    public void setStrict(boolean value) {
        this.prefs.setIsoMode(value);
    }

    public void setRetry(int value) {
        this.prefs.setPadLevel(value);
    }

    public void setNotify(boolean value) {
        this.prefs.setSign(value);
    }

    public void setSound(boolean value) {
        this.prefs.setSimpleGuideAnimation(value);
    }

    public void setVibrate(boolean value) {
        this.prefs.setSingleMatch(value);
    }

    /**
     * Writes the skip-tutorial flag.
     */
    public void setLocked(boolean value) {
        this.prefs.setSkipTutorial(value);
    }
}
