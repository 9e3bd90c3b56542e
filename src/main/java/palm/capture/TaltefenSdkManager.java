/*
 * Singleton that owns the native AEROX_BSP_FINGER_NDK handle in static state shared by every
 * caller. init2 creates the data directory, hands the OS and USIM serial numbers to the native
 * layer, builds init flags from ScannerSettings and calls native init. On success it records the
 * license mode and key and clears the duplicate-click flag that the intent factory sets. getNdk
 * re-runs init2 with the stored context and key whenever the handle is null, so a release followed
 * by getNdk reinitialises.
 */
package palm.capture;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;
import com.belrenix.taltefen.aeroxsdk.view.BaseFingerActivity;
import com.belrenix.taltefen.aeroxsdk.view.TaltefenEnrollActivity;
import com.belrenix.www.aeroxticketoninterface.TaltefenTicketOnInterface;

import app.ticket.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class TaltefenSdkManager
{
    /**
     * appContext is stored on every init2 call that gets past the null and duplicate checks, but
     * licenseKey only on a successful init. getNdk replays both.
     */
    private static Context appContext;
    private static AEROX_BSP_FINGER_NDK ndk;
    private static TaltefenSdkManager instance;
    private static String licenseKey;
    private ScannerSettings config;
    private String dataPath;
    private TaltefenTicketOnInterface ticketOnInterface;
    /**
     * A one-element out array that native init fills with the expiry value.
     */
    private int[] expireDate;

    private TaltefenSdkManager() {
    }

    /**
     * Below API 26 the serial comes from Build.SERIAL, otherwise it is the literal "unknown". Up
     * to API 30 a non-empty OSSerialBackup file overrides it, and the backup is written only up to
     * API 28 when absent. For example, on API 29 with no backup, "UNKNOWN" is passed and nothing
     * is written. The method always returns true.
     */
    private boolean loadOsSerial(final Context context, final String s) {
        String deviceSerialNumber;
        if (Build.VERSION.SDK_INT < 26) {
            deviceSerialNumber = Build.SERIAL;
        }
        else {
            deviceSerialNumber = "unknown";
        }
        if (Build.VERSION.SDK_INT <= 30) {
            final byte[] bytes = FileUtil.readBytes(s + "OSSerialBackup");
            if (bytes != null && bytes.length > 0) {
                deviceSerialNumber = new String(bytes, StandardCharsets.UTF_8);
            }
            else if (Build.VERSION.SDK_INT <= 28) {
                FileUtil.writeBytes(s + "OSSerialBackup", deviceSerialNumber.getBytes());
            }
        }
        ndk.SetOSSerialNumber(deviceSerialNumber.toUpperCase());
        return true;
    }

    /**
     * Above API 29 the USIM serial is skipped entirely. Without a backup, API 28 and below read it
     * from TelephonyManager, which needs READ_PHONE_STATE from API 23. On API 29 without a backup,
     * nothing is set and the method still returns true.
     */
    private boolean loadUsimSerial(final Context context, final String s) {
        if (Build.VERSION.SDK_INT > 29) {
            return true;
        }
        String s2 = null;
        final byte[] bytes = FileUtil.readBytes(s + "USIMSerialBackup");
        if (bytes != null && bytes.length > 0) {
            s2 = new String(bytes, StandardCharsets.UTF_8);
        }
        else if (Build.VERSION.SDK_INT <= 28) {
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
                System.err.println("READ_PHONE_STATE Permission Error !!!");
                return false;
            }
            s2 = ((TelephonyManager)context.getSystemService("phone")).getSimSerialNumber();
            if (s2 != null) {
                FileUtil.writeBytes(s + "USIMSerialBackup", s2.getBytes());
            }
        }
        if (s2 != null) {
            ndk.SetUSIMSerialNumber(s2);
        }
        return true;
    }

    public static TaltefenSdkManager getInstance() {
        if (TaltefenSdkManager.instance == null) {
            TaltefenSdkManager.instance = new TaltefenSdkManager();
        }
        return TaltefenSdkManager.instance;
    }

    public void setTicketOnInterface(final TaltefenTicketOnInterface ticketOnInterface) {
        this.ticketOnInterface = ticketOnInterface;
    }

    /**
     * If native release returns nonzero, the handle is kept and false is returned. It returns true
     * when there was no handle to release.
     */
    public boolean release() {
        if (TaltefenSdkManager.ndk != null) {
            if (TaltefenSdkManager.ndk.release() != 0) {
                return false;
            }
            TaltefenSdkManager.ndk = null;
        }
        return true;
    }

    public boolean init2(final Context appContext, final String s) {
        if (appContext == null) {
            System.err.println("init() Input parameter error: 'Context context' is null");
            return false;
        }
        // A second init2 while a handle exists first finishes running capture activities, then
        // releases the handle and recurses. The recursion goes only one level deep, because a
        // successful release leaves ndk null.
        if (TaltefenSdkManager.ndk != null) {
            System.err.println("Duplicate initialize!!!!!!\n(You can not init() without free())");
            BaseFingerActivity.finishCurrentTask();
            TaltefenEnrollActivity.finishPendingTask();
            if (!this.release()) {
                return false;
            }
            return this.init2(appContext, s);
        }
        else {
            this.dataPath = appContext.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
            final File file = new File(this.dataPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            TaltefenSdkManager.appContext = appContext;
            TaltefenSdkManager.ndk = AEROX_BSP_FINGER_NDK.getInstance();
            this.expireDate = new int[1];
            this.config = ScannerSettings.getInstance(appContext);
            // build the native init flags from the current settings
            int n;
            // The base flag is 0 only in ISO mode without ticket-on, otherwise Integer.MIN_VALUE.
            // Ticket-on and sign both OR in the same 0x8 bit, and scanner adds 0x800000. For
            // example, ticket-on with scanner gives MIN_VALUE|0x8|0x800000.
            if (this.config.isIsoMode() && !this.config.isTicketOn()) {
                n = 0;
            }
            else {
                n = Integer.MIN_VALUE;
            }
            int n2 = n;
            if (this.config.isTicketOn()) {
                n2 = (n | 0x8);
            }
            int n3 = n2;
            if (this.config.isSign()) {
                n3 = (n2 | 0x8);
            }
            int n4 = n3;
            if (this.config.isScanner()) {
                n4 = (n3 | 0x800000);
            }
            // The serials must reach the native layer before init. On failure the handle is
            // cleared, so a later getNdk retries.
            if (!this.loadOsSerial(appContext, this.dataPath)) {
                TaltefenSdkManager.ndk = null;
                return false;
            }
            if (!this.loadUsimSerial(appContext, this.dataPath)) {
                TaltefenSdkManager.ndk = null;
                return false;
            }
            // A positive result means success and is stored as the license mode. Zero or below
            // clears the handle.
            final int c = TaltefenSdkManager.ndk.init(appContext, Build.MODEL, s, this.expireDate, this.dataPath, n4);
            if (c > 0) {
                this.config.setLicenseMode(c);
                TaltefenSdkManager.licenseKey = s;
                this.config.setFlagValue(false);
                Log.i("TALTEFEN_BSP_SDK", "Expire date : " + this.getExpireDate());
                return true;
            }
            TaltefenSdkManager.ndk = null;
            return false;
        }
    }

    /**
     * Before any init2, appContext is null, so the replayed init2 prints an error and this returns
     * null.
     */
    public AEROX_BSP_FINGER_NDK getNdk() {
        if (TaltefenSdkManager.ndk == null) {
            this.init2(TaltefenSdkManager.appContext, TaltefenSdkManager.licenseKey);
        }
        return TaltefenSdkManager.ndk;
    }

    public TaltefenTicketOnInterface getTicketOnInterface() {
        return this.ticketOnInterface;
    }

    /**
     * Returns an empty string until init2 has allocated the array.
     */
    public String getExpireDate() {
        String s = "";
        if (this.expireDate != null) {
            s = "" + this.expireDate[0];
        }
        return s;
    }

    public String getVersionName() {
        if (TaltefenSdkManager.licenseKey != null) {
            final StringBuilder append = new StringBuilder().append("v3.1.6");
            String s;
            // The license key must be at least 36 characters long, or charAt throws
            // StringIndexOutOfBoundsException. Its character at index 35 picks the suffix: '0'
            // gives "v3.1.6.a", anything else "v3.1.6.b".
            if (TaltefenSdkManager.licenseKey.charAt(35) == '0') {
                s = ".a";
            }
            else {
                s = ".b";
            }
            return append.append(s).toString();
        }
        return null;
    }
}
