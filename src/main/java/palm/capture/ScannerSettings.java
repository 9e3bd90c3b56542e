package palm.capture;

import android.content.Context;

import taltefen.PrefsManager;

/**
 * Settings of the capture SDK, kept in the app's preference file (PrefsManager). Each value has
 * one name; the defaults are those a fresh install runs with.
 */
public class ScannerSettings {
    private static ScannerSettings instance;
    private final PrefsManager prefs;
    private String config = "00000000";

    private ScannerSettings(Context context) {
        prefs = PrefsManager.getInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static synchronized ScannerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ScannerSettings(context);
        }
        return instance;
    }

    private int i(String name, int def) {
        return prefs.getInt(name, def);
    }

    private boolean b(String name, boolean def) {
        return prefs.getBoolean(name, def);
    }

    // capture mode: 1 one finger, 2 two fingers, 3 palm
    public int getMode() { return i("mode", 2); }
    public void setMode(int value) { prefs.putInt("mode", value); }
    public int getLicenseMode() { return i("license_mode", 0); }
    public void setLicenseMode(int value) { prefs.putInt("license_mode", value); }
    public boolean getFlagValue() { return b("flag_value", false); }
    public void setFlagValue(boolean value) { prefs.putBoolean("flag_value", value); }
    public int getSecurityLevel() { return i("security_level", 3); }
    public void setSecurityLevel(int value) { prefs.putInt("security_level", value); }
    public boolean isSecurityFree() { return b("security_free", false); }
    public boolean isIsoMode() { return b("iso_mode", false); }
    public void setIsoMode(boolean value) { prefs.putBoolean("iso_mode", value); }
    public boolean isTicketOn() { return b("ticket_on", false); }
    public boolean isSign() { return b("sign", false); }
    public void setSign(boolean value) { prefs.putBoolean("sign", value); }
    public boolean isSignLoc() { return b("sign_loc", false); }
    public boolean isLocal() { return b("local", true); }
    public boolean isScanner() { return b("scanner", false); }
    public boolean isIsoScanner() { return b("iso_scanner", false); }
    public boolean isWsqScanner() { return b("wsq_scanner", false); }
    public boolean isServerOn() { return b("server_on", false); }
    public boolean isStoredInSdkMode() { return b("stored_in_sdk", true); }
    public boolean isUserKeySkipped() { return b("user_key_skipped", false); }
    public boolean isIsoDataEnabled() { return b("iso_data", false); }
    public int getIsoDataIndex(int mode) { return i("iso_data_index_" + mode, 2); }
    public void setIsoDataIndex(int mode, int index) { prefs.putInt("iso_data_index_" + mode, index); }
    public int getAge() { return i("age", 3); }
    public void setAge(int value) { prefs.putInt("age", value); }
    public int getGender() { return i("gender", 0); }
    public void setGender(int value) { prefs.putInt("gender", value); }
    public boolean isFingerThicknessMode() { return b("finger_thickness_mode", false); }
    public void setFingerThicknessMode(boolean value) { prefs.putBoolean("finger_thickness_mode", value); }
    public void setFingerThickness(int total, int count, float ratio) {
        prefs.putInt("finger_thickness_total", total);
        prefs.putInt("finger_thickness_count", count);
        prefs.putFloat("finger_thickness_ratio", ratio);
    }
    public int getEnrollCount() { return i("enroll_count", 3); }
    public void setEnrollCount(int value) { prefs.putInt("enroll_count", value); }
    public int getEnrollMinCount() { return i("enroll_min_count", 1); }
    public void setEnrollMinCount(int value) { prefs.putInt("enroll_min_count", value); }
    public int getEnrollTryCount() { return i("enroll_try_count", 3); }
    public void setEnrollTryCount(int value) { prefs.putInt("enroll_try_count", value); }
    public int getPadLevel() { return i("pad_level", 0); }
    public void setPadLevel(int value) { prefs.putInt("pad_level", value); }
    public boolean isBackwardButtonExit() { return b("backward_button_exit", false); }
    public void setBackwardButtonExit(boolean value) { prefs.putBoolean("backward_button_exit", value); }
    public boolean isFastTutorial() { return b("fast_tutorial", false); }
    public void setFastTutorial(boolean value) { prefs.putBoolean("fast_tutorial", value); }
    public boolean isSkipTutorial() { return b("skip_tutorial", false); }
    public void setSkipTutorial(boolean value) { prefs.putBoolean("skip_tutorial", value); }
    public boolean isSimpleGuideAnimation() { return b("simple_guide_animation", false); }
    public void setSimpleGuideAnimation(boolean value) { prefs.putBoolean("simple_guide_animation", value); }
    public boolean isSingleMatch() { return b("single_match", false); }
    public void setSingleMatch(boolean value) { prefs.putBoolean("single_match", value); }
    // seconds a capture run may take
    public int getCaptureTimeout() { return i("capture_timeout", 30); }
    public int getEnrollQualityThreshold() { return i("enroll_quality", 50); }
    public int getVerifyQualityThreshold() { return i("verify_quality", 40); }
    // mismatches that show the retry message: each one before the attempt limit ends the verify
    public int getVerifyValidLimit() { return i("verify_valid_limit", getMaxAttempts()); }
    public int getMaxAttempts() { return i("max_attempts", 5); }
    public int getRetryCount() { return i("retry_count", 5); }
    public int getMaxFrames() { return i("max_frames", 10); }
    public int getSensitivity() { return i("sensitivity", 0); }
    public int getCropAxis() { return i("crop_axis", 1); }
    public int getEncryptionType() { return i("encryption_type", 0); }
    public int getTemplateType() { return i("template_type", 0); }
    // highest matching score, split into security levels
    public int getImageSize() { return i("image_size", 100); }
    public float getFontScale() { return prefs.getFloat("font_scale", 1.0f); }
    public String getVersion() { return prefs.getString("version", ""); }
    public String getConfig() { return config; }
    // the capture tasks take the ISO mode's keys and template (their extended constructors)
    public boolean isExtendedTemplate() { return isIsoMode(); }
    public boolean isSingleShot() { return b("single_shot", false); }
    public boolean isFastPath() { return b("fast_path", false); }
    public boolean isLocked() { return b("locked", false); }
    public boolean isLightCheckDisabled() { return b("light_check_disabled", false); }
    public boolean skipGlareCheck() { return b("skip_glare_check", false); }
    public boolean isPrimarySide() { return b("primary_side", true); }
    public boolean isAutoStart() { return b("auto_start", true); }
    public boolean isCompactGuide() { return b("compact_guide", false); }
    public boolean isGuideLogoDimmed() { return b("guide_logo_dimmed", false); }
    public boolean isInformationEnabled() { return b("information", true); }
    public boolean isReenrollEnabled() { return b("reenroll", true); }
}
