/*
 * Entry point to the Taltefen SDK. connect prepares ScannerSettings and initializes the SDK with a
 * license, createIntent and createAltIntent build enroll and verify intents for a TicketData, and
 * release frees the SDK. The class also keeps a shared instance and key and IV bytes set by
 * callers.
 */
package app.ticket;

import android.content.Context;
import android.content.Intent;

import palm.capture.FingerHelper;
import palm.capture.TaltefenIntentFactory;
import palm.capture.TaltefenSdkManager;
import palm.capture.ScannerSettings;

public class TicketManager {
    private static TicketManager instance;
    private boolean hasCache;
    private byte[] keyBytes;
    private byte[] ivBytes;
    private boolean fastMode;

    /**
     * Each construction replaces the shared instance, so the newest object is the one getInstance
     * returns.
     */
    public TicketManager() {
        this.fastMode = false;
        this.hasCache = false;
        this.keyBytes = null;
        this.ivBytes = null;
        instance = this;
    }

    public static synchronized TicketManager getInstance() {
        if (instance == null) {
            instance = new TicketManager();
        }
        return instance;
    }

    public Intent createIntent(Context context, TicketData data) {
        TaltefenIntentFactory factory = new TaltefenIntentFactory();
        Intent intent = factory.buildEnrollIntent(context, data);
        return intent;
    }

    public boolean release() {
        TaltefenSdkManager manager = TaltefenSdkManager.getInstance();
        // Frees the SDK handle that connect made; true when none is left.
        boolean released = manager.release();
        return released;
    }

    /**
     * When the settings report security-free, the security level is set to 0 before init. fastMode
     * becomes true only when getMode() returns 3, and hasCache copies isScanner(). The result is
     * init2's return value.
     */
    public boolean connect(Context context, String license) {
        ScannerSettings settings = ScannerSettings.getInstance(context);
        if (settings.isSecurityFree()) {
            settings.setSecurityLevel(0);
        }
        fastMode = (settings.getMode() == 3);
        hasCache = settings.isScanner();
        TaltefenSdkManager manager = TaltefenSdkManager.getInstance();
        boolean result = manager.init2(context, license);
        return result;
    }

    public boolean isAvailable() {
        // Returns isSupportedDevice() unchanged; true here means the device is supported.
        return FingerHelper.isSupportedDevice();
    }

    /**
     * Stores the reference as given, with no copy or length check.
     */
    public void setKeyBytes(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    public void setIvBytes(byte[] ivBytes) {
        this.ivBytes = ivBytes;
    }

    public Intent createAltIntent(Context context, TicketData data) {
        TaltefenIntentFactory factory = new TaltefenIntentFactory();
        Intent intent = factory.buildVerifyIntent(context, data);
        return intent;
    }
}
