/*
 * Runs a device scan from an Android activity. It reads scan options from the launching intent,
 * copies some of them into shared Global and SmartMedic state, and drives the SmartMedic scanner,
 * a rooting check and a DBManager list of detected apps. onCreate parses the extras and calls
 * startScan, which either reports stored results or starts a ScanThread. prepareScan and runScan
 * do the engine check, the rooting check and the scan start. Work code reaches the UI by posting
 * integer codes to handler; dispatchMessage turns those codes into toasts, dialogs, notifications
 * and finishes with result codes. When the activity is already finishing, each alert goes to the
 * BackgroundScan activity instead. Static fields such as toast, dbManager and scanOutcome are
 * shared across instances and threads.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;
import com.WellaVik.mVaccine.b2b2c.util.BannerCallback;
import com.WellaVik.mVaccine.b2b2c.util.BannerDownloadAsyncTask;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.KeyStrings;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ScanHelper;
import com.WellaVik.mVaccine.b2b2c.util.StringLookupS;
import com.WellaVik.mVaccine.b2b2c.util.VListReportThread;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.ScanResultListener;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import store.ResultStore;

public final class BackgroundScanActivity extends Activity implements BannerCallback {

    /**
     * One Toast shared by every instance. showCustomToast only builds a new one while this is
     * null, and cancelToast clears it, so at most one custom toast is kept at a time.
     */
    public static Toast toast;
    /**
     * Equal to the scanOutcome value that makes prepareScan return true. onSetBannerImage also
     * uses it as the minimum count of images and banners.
     */
    public static final int RESULT_ALLOWED = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PARTIAL = 2;
    /**
     * handleScanProgress skips the engine update when its progress code equals this value.
     */
    public static final int MSG_ABORT_CODE = 103;
    /**
     * Request code used by openResultLog. onActivityResult acts only on this request.
     */
    public static final int REQUEST_RESULT_LOG = 777;
    /**
     * handleScanProgress skips its dialog, info, pattern and language steps when the progress code
     * equals this value.
     */
    public static final int RESULT_CODE_SKIP = 101;
    public static final int RESULT_CODE_FAIL = 102;
    /**
     * Ids of the scan and result notifications. Each notify call for one id cancels the other, so
     * only one of the two is shown at a time.
     */
    private static final int NOTIFY_ID_SCAN = 12345;
    private static final int NOTIFY_ID_RESULT = 123456;
    /**
     * Set through SetScanListener and kept statically beyond this instance. Message 97 hands it
     * the renewed result list when that list has at least one entry.
     */
    private static ScanResultListener scanResultListener;
    /**
     * prepareScan resets this to 0, sets it to 1 when no dialog is pending, and otherwise polls it
     * until another thread changes it.
     */
    public static int scanOutcome;
    /**
     * Base for the toast duration that startScan passes: 2 x 1000 = 2000 in background mode, and
     * scanDelayFactor x 1000 = 10000 otherwise.
     */
    public static long baseDelayMs = 1000L;
    public static long scanDelayFactor = 10L;
    /**
     * Static database helper shared by all instances. It is created in onCreate only while this
     * field is null, and onDestroy closes it.
     */
    static DBManager dbManager;
    static ReentrantLock scanLock = new ReentrantLock();
    static String TAG = "";
    AlertDialog stopDialog;
    IMvcIsolService isolService;
    SmartMedicUpdater updater;
    ArrayList scanResults;
    String resultTag;
    /**
     * Set in prepareScan to the rooting result code joined to the rooting app name, or in runScan
     * to the text of the CheckRmControl set. Alert hand-offs pass it to BackgroundScan.
     */
    String rootInfo = "";
    private String rootingAppName = "";
    int resultCount;
    int scanRetryCount;
    int scanRetries;
    int scanState;
    int rootMode;
    SmartMedicScannerImpl scanner;
    /**
     * Gates prepareScan's use of isolService and the unbind call in onDestroy.
     */
    boolean serviceBound;
    private String sourceTag;
    private String pendingAction;
    Map pendingInfo;
    private String scanTarget;
    /**
     * Receives the integer codes posted throughout this class. dispatchMessage holds the matching
     * cases.
     */
    final ScanHandler handler = new ScanHandler(this);
    private ServiceConnection scanServiceConnection = new IsolServiceConnection(this);
    private boolean rootDetected = false;
    BroadcastReceiver scanReceiver;
    boolean showResultOnFinish;
    boolean checkSystemApps;
    boolean networkScanEnabled;
    boolean realtimeScan;
    String updateSource;
    /**
     * Delay in seconds read from the intent. onCreate raises 1 or 2 to 3, and prepareScan
     * subtracts 4 from it to get the delay before the notification is removed.
     */
    private int rootDelaySeconds;
    private boolean showWarnings = true;
    private boolean doRootCheck;
    private boolean rootCheckFailed = false;
    private boolean skipNotiCheck;
    /**
     * Set just before each finish path. runScan checks it so that it finishes the activity only
     * once.
     */
    public boolean finishRequested = false;
    boolean dbUpdateRequested = false;
    boolean updateRequested = false;
    boolean scanInProgress = false;
    boolean scannerActive = false;
    private boolean scanAfterRootCheck;
    boolean isRunningAsService = false;
    private boolean useCustomFilter = false;
    private String pkgFilter = "";
    private boolean scanAllApps;
    String returnMessage = "";
    String originalPackage = "";
    String rawExtras = "";
    int scanModeFlag = 1;
    private int scanPhase = 1;
    private boolean isLaunchedExternally;
    private boolean isInstalledApp;
    private boolean isScanReady = false;
    private boolean overlayEnabled = true;
    public boolean extraOption = false;
    private boolean useIntentTitle;
    private boolean showSummary = false;
    private boolean backgroundMode = true;
    private boolean showAboutOnStart = false;
    private boolean appToApp = false;
    private boolean aboutMode = false;
    private boolean backgroundScanEnabled;
    private boolean highPriority;
    private boolean isWarnOnly;
    private boolean hasVirusWarning = false;
    private boolean autoStartScan = false;
    private boolean toastEnabled = true;
    private boolean showNotification = true;
    private boolean showToastFlag = true;
    private boolean rmControlEnabled;
    private boolean rootCheckEnabled;
    private boolean showUpdateInfo = false;
    /**
     * Only the about screen sets this, so back presses are ignored elsewhere.
     */
    private boolean canGoBack = false;
    /**
     * The bit with value 2 makes onCreate bind the isolation service. It also lets prepareScan
     * consult that service.
     */
    private int scanFlags;
    public String infoMessage = "";
    public String titleMessage = "";
    public String bodyMessage = "";
    public String dialogTitle = "";
    private NotificationManager notificationManager;
    private TextView statusText;
    private TextView countText;
    private TextView versionLabel;
    private TextView bannerTitle;
    private TextView footerText;
    private TextView hintText;
    private BannerCallback bannerListener;
    ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private AlertDialog scanStartDialog;
    private AlertDialog warningDialog;
    private AlertDialog resultDialog;
    private AlertDialog errorDialog;

    /**
     * Loads a class-path resource whose name is a decoded prefix followed by s and wraps it in a
     * BitmapDrawable. It then closes the stream. A failed close is only logged, and the drawable
     * is still returned.
     */
    public static Drawable loadDrawable(Class class_, String s) {
        InputStream obj = class_.getResourceAsStream((new StringBuilder(CheckRemoteOption.decode(""))).append(s).toString());
        BitmapDrawable drawable = new BitmapDrawable(obj);
        try {
            obj.close();
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return drawable;
        }
    }

    /**
     * Stores the listener in a static field so it survives this instance. Message 97 calls
     * onScanComplete on it.
     */
    public static void SetScanListener(ScanResultListener scanresultlistener) {
        scanResultListener = scanresultlistener;
    }

    /**
     * Cancels the shared toast and drops it so the next showCustomToast call can build a fresh
     * one. Alert and finish paths in dispatchMessage call this first.
     */
    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Can only switch doRootCheck off, and only once isScanReady is set. It loads a pattern-named
     * file from the files directory into ResultStore. It gives up quietly if the file is missing,
     * fails to load or is invalid. When the stored info is non-empty and its upper-case form lacks
     * a marker string, the rooting check is disabled for this instance.
     */
    final void checkUpdateState() {
        if (!isScanReady) {
            return;
        }
        VLog.log(TAG, ScanOption.decode(""));
        try {
            String s = (new StringBuilder(String.valueOf(getFilesDir().getAbsolutePath()))).append("").append(Util.getPatternName()).append(CheckRemoteOption.decode("")).toString();
            File file1 = new File(s);
            if (file1.exists()) {
                ResultStore resultstore = ResultStore.getInstance(getApplicationContext());
                // load returns a negative value on failure, and any negative value ends the method
                // here with doRootCheck unchanged.
                if (resultstore.load(ScanHelper.readFile(file1)) < 0) {
                    return;
                }
                if (!resultstore.isValid()) {
                    return;
                }
                s = resultstore.getInfo();
                VLog.log(TAG, (new StringBuilder(ScanOption.decode(""))).append(s).toString());
                if (s != null && s.length() > 0 && doRootCheck && !s.toUpperCase().contains(CheckRemoteOption.decode(""))) {
                    doRootCheck = false;
                    return;
                }
            }
        } catch (Exception exception) {
            // Any exception, including a failed file read, is only logged, and doRootCheck keeps
            // its value.
            exception.printStackTrace();
        }
    }

    final void runScan() {
        // Created lazily; prepareScan may already have built the scanner with the same target.
        if (scanner == null) {
            scanner = new SmartMedicScannerImpl(getApplicationContext());
        }
        // On API 19 and above with rm control enabled, a non-empty set from CheckRmControl stops
        // the method before any scan starts. The set's text goes into rootInfo, and message 200
        // raises the warning dialog.
        if (Build.VERSION.SDK_INT >= 19 && rmControlEnabled) {
            Set set = ManagerController.CheckRmControl(getApplicationContext());
            if (set.size() > 0) {
                VLog.log(TAG, (new StringBuilder(ScanOption.decode(""))).append(set.toString()).toString());
                rootInfo = set.toString();
                handler.sendEmptyMessage(200);
                return;
            }
        }
        // The listener and target must be set before any of the three start calls below, so that
        // progress reaches BackgroundScanListener.
        scanner.setScanListener(new BackgroundScanListener(this));
        scanner.setScanTarget(scanTarget);
        // With neither scan mode requested there is nothing to run. Message 5 shows a toast and
        // finishes with result 1000.
        if (!scanAfterRootCheck && !realtimeScan) {
            handler.sendEmptyMessage(5);
        }
        // In background mode the activity finishes once with result 1400. The method does not
        // return here, so the scans below still start.
        if (Global.bBackgroundScan == 1 && !finishRequested) {
            finishRequested = true;
            setResult(1400);
            finish();
        }
        // scanAfterRootCheck runs a level scan at scanPhase when showUpdateInfo is set, and a full
        // scan otherwise. realtimeScan is tested on its own, so both kinds of scan can start in
        // one call.
        if (scanAfterRootCheck) {
            if (showUpdateInfo) {
                scanner.setScanLevel(scanPhase);
                scanner.startLevelScan();
            } else {
                scanner.startScan();
            }
        }
        if (realtimeScan) {
            scanner.startRealtimeScan();
        }
    }

    /**
     * Posts the ongoing-scan notification. Tapping it reopens this activity with the current
     * option flags as extras, so the relaunched instance reads the same settings in onCreate.
     */
    final void showScanNotification() {
        String str1 = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
        String str2 = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
        String str3 = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));

        Intent localIntent = new Intent(getApplicationContext(), BackgroundScanActivity.class);
        localIntent.putExtra(ScanOption.decode(""), this.backgroundScanEnabled);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.networkScanEnabled);
        localIntent.putExtra(ScanOption.decode(""), this.checkSystemApps);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.doRootCheck);
        localIntent.putExtra(ScanOption.decode(""), this.scanAllApps);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.skipNotiCheck);
        localIntent.putExtra(ScanOption.decode(""), this.scanAfterRootCheck);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.realtimeScan);
        localIntent.putExtra(ScanOption.decode(""), this.showResultOnFinish);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.highPriority);
        localIntent.putExtra(ScanOption.decode(""), this.isWarnOnly);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.rootCheckFailed);
        localIntent.putExtra(ScanOption.decode(""), this.hasVirusWarning);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.showNotification);
        localIntent.putExtra(ScanOption.decode(""), this.backgroundMode);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.showUpdateInfo);
        localIntent.putExtra(ScanOption.decode(""), this.toastEnabled);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.overlayEnabled);
        localIntent.putExtra(ScanOption.decode(""), this.showAboutOnStart);
        localIntent.putExtra(CheckRemoteOption.decode(""), true);
        localIntent.putExtra(ScanOption.decode(""), this.appToApp);
        // 872415232 is FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_CLEAR_TOP and
        // FLAG_ACTIVITY_SINGLE_TOP combined, so a tap reuses an instance already at the top
        // instead of stacking a new one.
        localIntent.addFlags(872415232);

        // 201326592 is FLAG_UPDATE_CURRENT with FLAG_IMMUTABLE. An existing pending intent with
        // request code 0 gets these extras in place of its old ones.
        PendingIntent localPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, localIntent, 201326592);
        if (this.showNotification) {
            String s = CheckRemoteOption.decode("");
            int i = Build.VERSION.SDK_INT;
            // API 21 and later use a different icon resource name from older releases.
            String s1 = i >= 21 ? ScanOption.decode("") : s;
            VLog.log(TAG, (new StringBuilder(CheckRemoteOption.decode(""))).append(i).toString());
            Notification localNotification = NotificationHelper.buildNotification(getApplicationContext(), localPendingIntent, str2, str1, str3, getResId(ScanOption.decode(""), s1), this.autoStartScan, this.highPriority);
            this.notificationManager = ((NotificationManager) getSystemService(CheckRemoteOption.decode("")));
            // Showing id 12345 and cancelling 123456 leaves only the scan notification, the
            // reverse of what showResultNotification does.
            this.notificationManager.notify(12345, localNotification);
            this.notificationManager.cancel(123456);
        }
        // With showSummary set, message 20 removes this notification again after 2 s.
        if (this.showSummary) {
            this.handler.sendEmptyMessageDelayed(20, 2000L);
        }
    }

    /**
     * Looks up a resource id by name in this app's package. The first argument is the resource
     * type and the second the name, the reverse of getIdentifier's own order. The result is 0 when
     * nothing matches.
     */
    private int getResId(String s, String s1) {
        return getApplicationContext().getResources().getIdentifier(s1, s, getApplicationContext().getPackageName());
    }

    /**
     * Reacts to a progress code i by running the requested engine, info and pattern updates and
     * posting UI messages. Code 101 skips the dialog, info, pattern and language steps. Code 103
     * skips only the engine update.
     */
    final void handleScanProgress(int i) {
        VLog.log(TAG, (new StringBuilder(ScanOption.decode(""))).append(i).append(CheckRemoteOption.decode("")).toString());
        // Shows a spinner via message 10, then pauses the calling thread for 1 s before any update
        // runs. The matching dismiss is message 11 further down.
        if (backgroundScanEnabled && scanInProgress && i != 101) {
            handler.sendEmptyMessage(10);
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }
        // After an engine update a new scanner is created, so later scans use the updated engine.
        // A missing network is only logged, and the scanner is still replaced.
        if (updateRequested && i != 103) {
            try {
                updater.updateEngine();
            }
            catch (NetworkNotAvailableException networknotavailableexception) {
                networknotavailableexception.printStackTrace();
            }
            scanner = new SmartMedicScannerImpl(getApplicationContext());
            handler.sendEmptyMessage(11);
        }
        // Creates the updater on demand before refreshing its info.
        if (showUpdateInfo && i != 101 && networkScanEnabled) {
            if (updater == null)
                updater = new SmartMedicUpdaterImpl(getApplicationContext());
            updater.refreshInfo();
        }
        // A pattern update that fails for lack of network is logged, and message 11 still
        // dismisses the dialogs.
        if (dbUpdateRequested && i != 101) {
            try {
                updater.updatePattern();
            }
            catch (NetworkNotAvailableException networknotavailableexception1) {
                networknotavailableexception1.printStackTrace();
            }
            handler.sendEmptyMessage(11);
        }
        if (backgroundScanEnabled && scanInProgress && i != 101) {
            handler.sendEmptyMessage(11);
        }
        try {
            // Toasts 13 and 9 appear only when no scan is in progress. Each also requires that the
            // current language differs from a fixed value. Any exception from these checks is
            // ignored.
            if (!scanInProgress && backgroundScanEnabled && networkScanEnabled && i != 101 && !Util.getLanguage().equals(ScanOption.decode(""))) {
                handler.sendEmptyMessage(13);
            }
            if (!scanInProgress && backgroundScanEnabled && checkSystemApps && i != 101 && !Util.getLanguage().equals(CheckRemoteOption.decode(""))) {
                handler.sendEmptyMessage(9);
            }
        }
        catch (Exception exception) { }
        VLog.log(TAG, (new StringBuilder(ScanOption.decode(""))).append(i).append(CheckRemoteOption.decode("")).toString());
    }

    /**
     * Hands an alert to the BackgroundScan activity when this one can no longer show dialogs. i is
     * the alert code from dispatchMessage (1200, 1210, 1220, 1240 or 1250), and s is the message
     * text. The first optional string becomes one more extra; the dialog cases pass rootInfo or
     * nothing.
     */
    private void launchBackgroundScan(int i, String s, String... as) {
        Intent intent = new Intent(getApplicationContext(), BackgroundScan.class);
        intent.putExtra(ScanOption.decode(""), true);
        intent.putExtra(CheckRemoteOption.decode(""), resultTag);
        intent.putExtra(ScanOption.decode(""), false);
        intent.putExtra(CheckRemoteOption.decode(""), autoStartScan);
        intent.putExtra(ScanOption.decode(""), showSummary);
        intent.putExtra(CheckRemoteOption.decode(""), i);
        intent.putExtra(ScanOption.decode(""), s);
        intent.putExtra(CheckRemoteOption.decode(""), scanAllApps);
        intent.putExtra(ScanOption.decode(""), appToApp);
        // Only code 1200 adds FLAG_ACTIVITY_CLEAR_TOP (67108864).
        if (i == 1200) {
            intent.addFlags(67108864);
        }
        if (as != null && as.length > 0) {
            intent.putExtra(CheckRemoteOption.decode(""), as[0]);
        }
        ActivityLauncher.handleIntent(this, intent);
        // If notification permission is missing, the activity also finishes with result 1300 after
        // the launch.
        if (!CommonUtil.checkNotiPermission(getApplicationContext())) {
            VLog.log(TAG, ScanOption.decode(""));
            finishRequested = true;
            ActivityLauncher.finishWithResult(this, 1300, new String[0]);
        }
    }

    /**
     * Shows a long toast (duration 1), centred (gravity 17), inflated from layout id i. If the
     * shared toast already exists nothing new is shown. An OutOfMemoryError while inflating is
     * only logged.
     */
    private void showCustomToast(int i, int j) {
        if (Global.debug) {
            (new StringBuilder(CheckRemoteOption.decode(""))).append(j);
        }
        try {
            if (toast == null) {
                toast = new Toast(getApplicationContext());
                toast.setView(LayoutInflater.from(getApplicationContext()).inflate(i, null));
                toast.setGravity(17, 0, 0);
                toast.setDuration(1);
                toast.show();
            }
            return;
        } catch (OutOfMemoryError outofmemoryerror) {
            outofmemoryerror.printStackTrace();
        }
    }

    /**
     * Turns each code posted to handler into UI work, and ignores codes not listed. Alert codes 92
     * to 98 and 200 share one pattern. Each cancels the toast and builds a non-cancelable dialog
     * whose button listener carries the flow on. It shows the dialog while the activity is not
     * finishing. Otherwise it forwards the same text to BackgroundScan through
     * launchBackgroundScan.
     */
    void dispatchMessage(Message paramMessage) {
        switch (paramMessage.what) {
            // Code 5 is posted by runScan when no scan mode is set; it shows a toast and finishes
            // with result 1000.
            case 5:
                Global.ToastMessage(getApplicationContext(), 5);
                this.finishRequested = true;
                ActivityLauncher.finishWithResult(this, 1000, new String[0]);
                cancelToast();
                finish();
                return;
            case 6:
                showScanStartDialog();
                return;
            case 9:
                Global.ToastMessage(getApplicationContext(), 9);
                return;
            // Code 10 shows a spinner progress dialog (style 0). Code 11 dismisses it together
            // with the scan-start dialog.
            case 10:
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setProgressStyle(0);
                this.progressDialog.setMessage(ScanOption.decode(""));
                if ((!isFinishing()) && (this.progressDialog != null))
                    this.progressDialog.show();
                return;
            case 11:
                if ((this.progressDialog != null) && (!isFinishing()))
                    this.progressDialog.dismiss();
                if ((this.scanStartDialog != null) && (!isFinishing()))
                    this.scanStartDialog.dismiss();
                return;
            // Code 12 shows a toast when toastEnabled is set; only otherwise does it open a
            // progress dialog.
            case 12:
                if (this.toastEnabled) {
                    Global.ToastMessage(getApplicationContext(), 12);
                    return;
                }
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setProgressStyle(0);
                this.progressDialog.setMessage(CheckRemoteOption.decode(""));
                if ((!isFinishing()) && (this.progressDialog != null))
                    this.progressDialog.show();
                return;
            case 13:
                Global.ToastMessage(getApplicationContext(), 13);
                return;
            case 14:
                Global.ToastMessage(getApplicationContext(), 14);
                return;
            case 15:
                Global.ToastMessage(getApplicationContext(), 15);
                return;
            // Code 20 removes the scan notification with id 12345. prepareScan and
            // showScanNotification post it with a delay.
            case 20:
                if ((this.notificationManager = (NotificationManager) getSystemService(ScanOption.decode(""))) != null) {
                    NotificationHelper.cancelNotification(getApplicationContext(), 12345);
                }
                return;
            // Code 92 comes from prepareScan when the engine is not ready. When the activity is
            // finishing, the hand-off uses code 1240 and no rootInfo.
            case 92: {
                cancelToast();
                String str1 = getString(getResId(CheckRemoteOption.decode(""), ScanOption.decode("")));
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(this.dialogTitle).setMessage(str1);
                localBuilder.setCancelable(false);
                localBuilder.setPositiveButton(getString(getResId(CheckRemoteOption.decode(""), ScanOption.decode(""))), new EngineAlertListener(this));
                this.alertDialog = localBuilder.create();
                if ((!isFinishing()) && (this.alertDialog != null)) {
                    this.alertDialog.show();
                    return;
                }
                if (isFinishing())
                    launchBackgroundScan(1240, str1, new String[0]);
                return;
            }
            // Code 93 follows a checkRooting result of 4. With useIntentTitle the message starts
            // with the rooting app name that prepareScan found.
            case 93: {
                cancelToast();
                String str1;
                if (this.useIntentTitle) {
                    str1 = (new StringBuilder(String.valueOf(this.rootingAppName))).append(CheckRemoteOption.decode(""))
                            .append(getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")))).toString();
                } else {
                    str1 = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                }
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(this.dialogTitle).setMessage(str1);
                localBuilder.setCancelable(false);
                localBuilder.setPositiveButton(getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode(""))), new RootingAppAlertListener(this));
                this.alertDialog = localBuilder.create();
                if ((!isFinishing()) && (this.alertDialog != null)) {
                    this.alertDialog.show();
                    return;
                }
                if (isFinishing())
                    launchBackgroundScan(1200, str1, this.rootInfo);
                return;
            }
            // Code 94 follows a checkRooting result of 3.
            case 94: {
                cancelToast();
                String str1 = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(this.dialogTitle).setMessage(str1);
                localBuilder.setCancelable(false);
                localBuilder.setPositiveButton(getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode(""))), new RootCheckAlertListener(this));
                this.alertDialog = localBuilder.create();
                if ((!isFinishing()) && (this.alertDialog != null)) {
                    this.alertDialog.show();
                    return;
                }
                if (isFinishing())
                    launchBackgroundScan(1200, str1, this.rootInfo);
                return;
            }
            // Code 95 follows a positive rooting result when only hasVirusWarning was set. It uses
            // bodyMessage, which an intent extra can override.
            case 95: {
                cancelToast();
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(this.dialogTitle).setMessage(this.bodyMessage);
                localBuilder.setCancelable(false);
                localBuilder.setPositiveButton(getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode(""))), new BackgroundScanActivityDeferListener(this));
                this.alertDialog = localBuilder.create();
                if ((!isFinishing()) && (this.alertDialog != null)) {
                    this.alertDialog.show();
                    return;
                }
                if (isFinishing())
                    launchBackgroundScan(1220, this.bodyMessage, this.rootInfo);
                return;
            }
            // Code 96 follows a positive rooting result with rootCheckFailed set, which startScan
            // sets when no other root flag is given. It has a positive and a negative button, each
            // with its own listener, and hands off with code 1210.
            case 96: {
                cancelToast();
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(this.dialogTitle).setMessage(this.titleMessage);
                localBuilder.setCancelable(false);
                localBuilder.setPositiveButton(getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode(""))), new RootWarnConfirmListener(this));
                localBuilder.setNegativeButton(getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode(""))), new BackgroundScanActivityRestartListener(this));
                this.alertDialog = localBuilder.create();
                if ((!isFinishing()) && (this.alertDialog != null)) {
                    this.alertDialog.show();
                    return;
                }
                if (isFinishing())
                    launchBackgroundScan(1210, this.titleMessage, this.rootInfo);
                return;
            }
            // Code 97 reports the results stored in the database rather than scanning.
            case 97: {
                cancelToast();
                PackageManager localPackageManager = getApplicationContext().getPackageManager();
                // With a custom filter, the full stored list is renewed. When non-empty, it is
                // sent on a VListReportThread tagged with pkgFilter, apart from the report below.
                if (this.useCustomFilter) {
                    String filter = this.pkgFilter;
                    if (filter != null && !filter.equalsIgnoreCase("")) {
                        DBManager localDBManager = dbManager;
                        ArrayList list = localDBManager.renewalVList(localPackageManager, localDBManager.getVList());
                        if (list != null && list.size() > 0) {
                            new VListReportThread(getApplicationContext(), this.pkgFilter, list).start();
                        }
                    }
                }
                DBManager localDBManager = dbManager;
                ArrayList vList;
                // scanAllApps picks the full stored list, otherwise only the malware list.
                // renewalVList then matches the chosen list against installed packages.
                if (this.scanAllApps) {
                    vList = localDBManager.getVList();
                } else {
                    vList = localDBManager.getMalwareList();
                }
                this.scanResults = localDBManager.renewalVList(localPackageManager, vList);
                ArrayList results = this.scanResults;
                // With one or more entries, the static listener is notified, the activity finishes
                // with 1001, and the result dialog and notification follow. An empty or null list
                // finishes with 1000.
                if (results != null && results.size() >= 1) {
                    ScanResultListener listener = scanResultListener;
                    if (listener != null) {
                        listener.onScanComplete(this.scanResults);
                    }
                    this.finishRequested = true;
                    ActivityLauncher.finishWithResult(this, 1001, new String[0]);
                    showScanResultDialog();
                    return;
                }
                this.finishRequested = true;
                ActivityLauncher.finishWithResult(this, 1000, new String[0]);
                finish();
                return;
            }
            // Code 98 follows a positive rooting result when rootDetected was passed in.
            case 98: {
                cancelToast();
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(this.dialogTitle).setMessage(this.infoMessage);
                localBuilder.setCancelable(false);
                localBuilder.setPositiveButton(getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode(""))), new RootExitListener(this));
                this.alertDialog = localBuilder.create();
                if ((!isFinishing()) && (this.alertDialog != null)) {
                    this.alertDialog.show();
                    return;
                }
                if (isFinishing())
                    launchBackgroundScan(1200, this.infoMessage, this.rootInfo);
                return;
            }
            // Code 99 finishes with result 1100.
            case 99:
                cancelToast();
                this.finishRequested = true;
                ActivityLauncher.finishWithResult(this, 1100, new String[0]);
                finish();
                return;
            // Code 200 comes from runScan when CheckRmControl returns packages. The title and text
            // come from resources, the dialog is kept as warningDialog, and the hand-off code is
            // 1250.
            case 200: {
                cancelToast();
                String str2 = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                String str7 = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));

                AlertDialog.Builder localBuilder5 = new AlertDialog.Builder(this).setTitle(str7).setMessage(str2);
                localBuilder5.setCancelable(false);
                localBuilder5.setPositiveButton(getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode(""))), new BackgroundScanActivityAlertListener(this));
                this.warningDialog = localBuilder5.create();
                if ((!isFinishing()) && (this.warningDialog != null)) {
                    this.warningDialog.show();
                    return;
                }
                if (isFinishing())
                    launchBackgroundScan(1250, str2, this.rootInfo);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Decides whether a scan may start and returns true only when scanOutcome ends at 1. A true
     * argument makes it a quiet check: it posts no dialog for a missing engine and returns false
     * at once on rooting. Otherwise codes 93, 94 and 98 return false straight away. Codes 95 and
     * 96 leave scanOutcome at 0 and fall into the polling loop below.
     */
    boolean prepareScan(boolean paramBoolean) {
        // A missing engine returns false before scanOutcome is reset.
        if (!SmartMedic.isEngineReady(getApplicationContext(), true)) {
            if (!paramBoolean)
                handler.sendEmptyMessage(92);
            return false;
        }
        if (paramBoolean)
            VLog.log(TAG, CheckRemoteOption.decode(""));
        VLog.log(TAG, ScanOption.decode(""));
        if (scanner == null)
            scanner = new SmartMedicScannerImpl(getApplicationContext());
        scanner.setScanTarget(scanTarget);
        // Reset before the checks. Each path below either sets it to 1 or leaves it at 0 for the
        // wait loop.
        scanOutcome = 0;
        // The rooting branch runs only with doRootCheck and at least one root flag set. After
        // startScan has run, that holds whenever doRootCheck is on.
        if (doRootCheck && (rootDetected || rootCheckFailed || hasVirusWarning)) {
            VLog.log(TAG, CheckRemoteOption.decode(""));
            // The scan flags and delay reach the native layer through static fields before
            // checkRooting runs.
            SmartMedicJni.checkSUFile = scanFlags;
            SmartMedicJni.rooting_DelayExit = rootDelaySeconds;
            String rootStr[] = new String[2];
            // checkRooting returns a numeric code as a string and may put a rooting app name in
            // rootStr[0].
            String str6 = scanner.checkRooting(rootCheckEnabled, rootStr);
            // A result below 1 is replaced when the service is bound, the bit with value 2 of
            // scanFlags is set and the isolation service reports active.
            if (Integer.parseInt(str6) < 1 && serviceBound && (0x2 & scanFlags) == 2 && ScanHelper.checkMvcServiceActive(this.isolService))
                str6 = ScanOption.decode("");
            VLog.log(TAG, CheckRemoteOption.decode(""));
            // Without Global.checkRootProcess, one specific result code is mapped to another
            // before the name lookup.
            if (!Global.checkRootProcess && ScanOption.decode("").equals(str6))
                str6 = CheckRemoteOption.decode("");
            if (!rootStr[0].isEmpty() && !rootStr[0].equals("")) {
                rootingAppName = rootStr[0];
                if (Global.debug) {
                    (new StringBuilder(ScanOption.decode(""))).append(rootingAppName);
                }
            }
            // For one result code, CommonUtil looks up the rooting app name. If that lookup yields
            // null, the code is replaced.
            if (CheckRemoteOption.decode("").equals(str6) && ((rootingAppName = CommonUtil.findRootingAppName(getApplicationContext(), rootingAppName)) == null))
                str6 = ScanOption.decode("");
            rootInfo = str6 + CheckRemoteOption.decode("") + rootingAppName;
            VLog.log(TAG, ScanOption.decode(""));
            // A positive code means rooting was found. Example delay: rootDelaySeconds 10 gives 10
            // - 4 = 6, so message 20 runs after 6000 ms. A value of 3 gives 0 ms, and 0 posts
            // nothing.
            if (Integer.parseInt(str6) > 0) {
                if (paramBoolean) {
                    return false;
                }
                int k6 = 0;
                if (rootDelaySeconds > 0) {
                    if (rootDelaySeconds < 4) {
                        k6 = 0;
                    } else {
                        k6 = rootDelaySeconds - 4;
                    }
                    handler.sendEmptyMessageDelayed(20, k6 * 1000);
                }
                // Codes 3 and 4 take priority over the intent flags. After them rootDetected is
                // tested, then rootCheckFailed, then hasVirusWarning.
                if (Integer.parseInt(str6) == 3) {
                    handler.sendEmptyMessage(94);
                    return false;
                }
                if (Integer.parseInt(str6) == 4) {
                    handler.sendEmptyMessage(93);
                    return false;
                }
                if (rootDetected) {
                    handler.sendEmptyMessage(98);
                    return false;
                }
                if (rootCheckFailed) {
                    handler.sendEmptyMessage(96);
                } else if (hasVirusWarning) {
                    handler.sendEmptyMessage(95);
                }
            } else {
                // No rooting was found, so the scan is allowed without any dialog.
                scanOutcome = 1;
            }
        } else {
            scanOutcome = 1;
        }

        // After message 95 or 96, scanOutcome is still 0 here. The loop below polls it every 300
        // ms on the calling thread and ignores interrupts during the sleep.
        VLog.log(TAG, CheckRemoteOption.decode(""));
        // block until scanOutcome is set elsewhere
        while (scanOutcome == 0) {
            try {
                Thread.sleep(300L);
            } catch (Exception e) {
            }
        }
        VLog.log(TAG, (new StringBuilder(ScanOption.decode(""))).append(scanOutcome).toString());
        VLog.log(TAG, CheckRemoteOption.decode(""));
        return scanOutcome == 1;
    }

    /**
     * Swaps the scan notification for a result notification that opens ResultLogActivity with the
     * current option flags. First, each stored result map gets its app's path, size and label
     * through loadBaseInfo, which changes the entries of scanResults in place.
     */
    private void showResultNotification() {
        if (Global.debug) {
            String str2 = ScanOption.decode("");
        }
        String str1 = getString(getResId(CheckRemoteOption.decode(""), ScanOption.decode("")));
        String str2 = getString(getResId(CheckRemoteOption.decode(""), ScanOption.decode("")));
        String str3 = getString(getResId(CheckRemoteOption.decode(""), ScanOption.decode("")));

        Intent localIntent = new Intent(getApplicationContext(), ResultLogActivity.class);
        if (this.scanResults != null) {
            for (int i = 0; i < this.scanResults.size(); i++)
                loadBaseInfo((Map) this.scanResults.get(i));
        }
        localIntent.putExtra(CheckRemoteOption.decode(""), this.resultTag);
        localIntent.putExtra(ScanOption.decode(""), false);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.backgroundScanEnabled);
        localIntent.putExtra(ScanOption.decode(""), this.networkScanEnabled);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.checkSystemApps);
        localIntent.putExtra(ScanOption.decode(""), this.doRootCheck);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.scanAllApps);
        localIntent.putExtra(ScanOption.decode(""), this.skipNotiCheck);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.scanAfterRootCheck);
        localIntent.putExtra(ScanOption.decode(""), this.realtimeScan);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.showResultOnFinish);
        localIntent.putExtra(ScanOption.decode(""), this.highPriority);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.isWarnOnly);
        localIntent.putExtra(ScanOption.decode(""), this.rootCheckFailed);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.hasVirusWarning);
        localIntent.putExtra(ScanOption.decode(""), this.showNotification);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.autoStartScan);
        localIntent.putExtra(ScanOption.decode(""), this.showSummary);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.showUpdateInfo);
        localIntent.putExtra(ScanOption.decode(""), this.backgroundMode);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.showNotification);
        localIntent.putExtra(ScanOption.decode(""), this.scanAllApps);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.showAboutOnStart);
        localIntent.putExtra(ScanOption.decode(""), CheckRemoteOption.decode(""));
        localIntent.addFlags(872415232);

        PendingIntent localPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, localIntent, 201326592);
        String s = ScanOption.decode("");
        String s1 = Build.VERSION.SDK_INT >= 21 ? CheckRemoteOption.decode("") : s;
        Notification localNotification = NotificationHelper.buildNotification(getApplicationContext(), localPendingIntent, str2, str1, str3, getResId(ScanOption.decode(""), s1), this.autoStartScan, this.highPriority);
        this.notificationManager = ((NotificationManager) getSystemService(CheckRemoteOption.decode("")));
        // Cancels 12345 before posting 123456, the reverse of showScanNotification.
        this.notificationManager.cancel(12345);
        this.notificationManager.notify(123456, localNotification);
        // Without notification permission, the activity finishes with result 1300 after posting.
        if (!CommonUtil.checkNotiPermission(getApplicationContext())) {
            VLog.log(TAG, ScanOption.decode(""));
            this.finishRequested = true;
            ActivityLauncher.finishWithResult(this, 1300, new String[0]);
        }
    }

    /**
     * Picks the banner index to start from, one past the last stored index, and wraps to 0 past
     * the end. Example with 3 images: a stored 2 gives 3, and since 3 - 1 = 2 < 3 the result is 0.
     * A stored 0 gives 1, which is kept.
     */
    private int pickStartBanner(int paramInt) {
        int i = KeyStrings.getLastBannerIndex(getApplicationContext()) + 1;
        if (paramInt - 1 < i)
            i = 0;
        return i;
    }

    /**
     * Opens ResultLogActivity for a result with request code 777, passing fewer flags than the
     * notification intent. onActivityResult relays the returned code and finishes.
     */
    final void openResultLog() {
        Intent localIntent = new Intent(getApplicationContext(), ResultLogActivity.class);
        localIntent.putExtra(ScanOption.decode(""), this.resultTag);
        localIntent.putExtra(CheckRemoteOption.decode(""), false);
        localIntent.putExtra(ScanOption.decode(""), this.highPriority);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.autoStartScan);
        localIntent.putExtra(ScanOption.decode(""), this.showSummary);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.showNotification);
        localIntent.putExtra(ScanOption.decode(""), this.scanAllApps);
        localIntent.putExtra(CheckRemoteOption.decode(""), this.showAboutOnStart);
        startActivityForResult(localIntent, 777);
    }

    /**
     * Adds the package's APK path, its file size in bytes as a string, and its display label to
     * the map under three keys, reading the package name from a fourth key. Any failure, such as a
     * package that is no longer installed, is logged. The map then comes back with whatever
     * entries were already added.
     */
    Map loadBaseInfo(Map map) {
        String s = (String) map.get(ScanOption.decode(""));
        try {
            ApplicationInfo applicationInfo = getApplicationContext().getPackageManager().getPackageInfo(s, 0).applicationInfo;
            map.put(CheckRemoteOption.decode(""), applicationInfo.sourceDir);
            FileInputStream stream = new FileInputStream(applicationInfo.sourceDir);
            // The size is read from the file channel of the APK opened at sourceDir.
            long size = stream.getChannel().size();
            map.put(ScanOption.decode(""), String.valueOf(size));
            map.put(CheckRemoteOption.decode(""), applicationInfo.loadLabel(getApplicationContext().getPackageManager()).toString());
            stream.close();
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }

    /**
     * Only request 777 is handled. Its result code becomes this activity's result, and the
     * activity finishes. Other requests go only to super.
     */
    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
        if (Global.debug)
            (new StringBuilder(CheckRemoteOption.decode(""))).append(paramInt2);
        if (paramInt1 == 777) {
            setResult(paramInt2);
            this.finishRequested = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.canGoBack)
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
    }

    /**
     * Every launch passes through here. The intent extras fill the option fields and the Global
     * flags before startScan runs. startScan is skipped when the intent is null or a notification
     * permission request is pending.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        Constants.product_version = "";
        super.onCreate(paramBundle);
        // Feature 1 is FEATURE_NO_TITLE, which must be requested before the setContentView below.
        // Zero transitions suppress the opening animation.
        requestWindowFeature(1);
        overridePendingTransition(0, 0);

        Intent localIntent = getIntent();
        // Without an intent nothing is initialised and no scan starts.
        if (localIntent == null)
            return;

        // The helper is built only while the static field is null. Its stored list is cleared on
        // every creation.
        if (dbManager == null)
            dbManager = DBManager.getInstance(getApplicationContext(), ScanOption.decode(""), null, 2);
        dbManager.deleteVList();

        // The overlay flag defaults to true and is copied into SmartMedic's static state.
        // scanReady receives isScanReady, which is still false at this point.
        this.overlayEnabled = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), true);
        SmartMedic.useOverlay = this.overlayEnabled;
        SmartMedic.scanReady = this.isScanReady;

        // Default dialog texts come from resources. Extras can replace three of them further down.
        this.infoMessage = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
        this.titleMessage = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
        this.bodyMessage = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
        this.dialogTitle = getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
        this.showUpdateInfo = localIntent.getBooleanExtra(ScanOption.decode(""), false);

        this.aboutMode = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), false);
        if (this.aboutMode) {
            // Global.bShowAbout 1 builds the about screen. -1 finishes at once and removes the
            // scan notification. Any other value leaves the activity without a layout and carries
            // on.
            if (Global.bShowAbout == 1) {

                // The theme is applied only when its resource exists, since getResId returns 0
                // otherwise.
                if (getResId(ScanOption.decode(""), CheckRemoteOption.decode("")) != 0) {
                    setTheme(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                }

                setContentView(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));

                TextView localTextView = (TextView) findViewById(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                ImageView localImageView = (ImageView) findViewById(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                localTextView.setText(ScanHelper.getAboutText(getApplicationContext()));
                localImageView.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
                localRelativeLayout.setOnClickListener(new BackPressClickListener(this));
                this.bannerListener = this;
                VLog.log(TAG, (new StringBuilder(ScanOption.decode(""))).append(ScanHelper.getDebugInfo(getApplicationContext())).toString());

                this.versionLabel = ((TextView) findViewById(getResId(CheckRemoteOption.decode(""), ScanOption.decode(""))));
                this.countText = ((TextView) findViewById(getResId(CheckRemoteOption.decode(""), ScanOption.decode(""))));
                this.updater = new SmartMedicUpdaterImpl(getApplicationContext());
                TextView localTextView1;
                // With update info set, the status view shows the updater's status. Otherwise a
                // status view is looked up and hidden (visibility 8 is GONE).
                if (this.showUpdateInfo) {
                    this.statusText = ((TextView) findViewById(getResId(CheckRemoteOption.decode(""), ScanOption.decode(""))));
                    if (this.statusText != null) {
                        this.statusText.setText((new StringBuilder(CheckRemoteOption.decode(""))).append(this.updater.getUpdateStatus()).toString());
                    }
                } else {
                    localTextView1 = (TextView) findViewById(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                    this.statusText = localTextView1;

                    if (this.statusText != null) {
                        this.statusText.setVisibility(8);
                    }
                }
                this.countText.setText((new StringBuilder(ScanOption.decode(""))).append(this.updater.getCountText()).toString());
                this.versionLabel.setText((new StringBuilder(CheckRemoteOption.decode(""))).append(this.updater.getVersionText()).toString());
                // Only this screen enables the back key.
                this.canGoBack = true;
            } else if (Global.bShowAbout == -1) {
                finish();
                NotificationHelper.cancelNotification(getApplicationContext(), 12345);
            }
        }
        this.isLaunchedExternally = localIntent.getBooleanExtra(ScanOption.decode(""), false);

        // Scan options come from extras, and each absent extra keeps the default written next to
        // it.
        this.backgroundScanEnabled = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), true);
        this.networkScanEnabled = localIntent.getBooleanExtra(ScanOption.decode(""), true);
        this.checkSystemApps = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), true);
        this.doRootCheck = localIntent.getBooleanExtra(ScanOption.decode(""), true);
        this.scanAllApps = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), true);
        this.scanFlags = localIntent.getIntExtra(ScanOption.decode(""), 0);
        this.scanAfterRootCheck = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), true);
        this.realtimeScan = localIntent.getBooleanExtra(ScanOption.decode(""), false);
        this.skipNotiCheck = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), false);
        this.useCustomFilter = localIntent.getBooleanExtra(ScanOption.decode(""), false);
        this.pkgFilter = localIntent.getStringExtra(CheckRemoteOption.decode(""));
        this.isRunningAsService = localIntent.getBooleanExtra(ScanOption.decode(""), false);
        this.returnMessage = localIntent.getStringExtra(CheckRemoteOption.decode(""));
        this.showResultOnFinish = localIntent.getBooleanExtra(ScanOption.decode(""), true);
        this.isWarnOnly = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), false);
        this.highPriority = localIntent.getBooleanExtra(ScanOption.decode(""), false);
        this.extraOption = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), true);

        this.rootDetected = localIntent.getBooleanExtra(ScanOption.decode(""), false);
        this.rootCheckFailed = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), false);
        this.hasVirusWarning = localIntent.getBooleanExtra(ScanOption.decode(""), false);
        this.resultTag = localIntent.getStringExtra(CheckRemoteOption.decode(""));
        this.isInstalledApp = localIntent.getBooleanExtra(ScanOption.decode(""), false);

        this.rootCheckEnabled = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), true);
        this.useIntentTitle = localIntent.getBooleanExtra(ScanOption.decode(""), true);
        this.showUpdateInfo = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), false);
        this.showNotification = localIntent.getBooleanExtra(ScanOption.decode(""), true);
        this.showToastFlag = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), true);
        this.showWarnings = localIntent.getBooleanExtra(ScanOption.decode(""), true);
        // backgroundMode falls back to its current field value, which starts as true.
        this.backgroundMode = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), this.backgroundMode);
        this.originalPackage = localIntent.getStringExtra(ScanOption.decode(""));
        this.scanModeFlag = localIntent.getIntExtra(CheckRemoteOption.decode(""), 1);
        this.scanPhase = localIntent.getIntExtra(ScanOption.decode(""), 1);

        this.rootDelaySeconds = localIntent.getIntExtra(CheckRemoteOption.decode(""), 0);
        this.rmControlEnabled = localIntent.getBooleanExtra(ScanOption.decode(""), false);
        this.rawExtras = localIntent.getStringExtra(CheckRemoteOption.decode(""));
        this.autoStartScan = localIntent.getBooleanExtra(ScanOption.decode(""), false);
        this.showSummary = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), false);
        this.toastEnabled = localIntent.getBooleanExtra(ScanOption.decode(""), true);
        this.showAboutOnStart = localIntent.getBooleanExtra(CheckRemoteOption.decode(""), true);
        this.appToApp = localIntent.getBooleanExtra(ScanOption.decode(""), false);

        this.sourceTag = localIntent.getStringExtra(CheckRemoteOption.decode(""));
        this.pendingAction = localIntent.getStringExtra(ScanOption.decode(""));

        // Removes one extra from this activity's intent, so later reads of getIntent in this
        // instance no longer see it.
        localIntent.removeExtra(CheckRemoteOption.decode(""));
        // Each message override is applied only when its extra is present.
        if (localIntent.getStringExtra(ScanOption.decode("")) != null)
            this.infoMessage = localIntent.getStringExtra(CheckRemoteOption.decode(""));
        if (localIntent.getStringExtra(ScanOption.decode("")) != null)
            this.titleMessage = localIntent.getStringExtra(CheckRemoteOption.decode(""));
        if (localIntent.getStringExtra(ScanOption.decode("")) != null)
            this.bodyMessage = localIntent.getStringExtra(CheckRemoteOption.decode(""));
        // Delays of 1 or 2 s are raised to 3. With 3, prepareScan's 3 - 4 clamps to a zero-delay
        // notification removal.
        if ((this.rootDelaySeconds > 0) && (this.rootDelaySeconds < 3))
            this.rootDelaySeconds = 3;

        boolean bool;
        // The flag comes from SmartMedic or from a file's existence under the files path,
        // depending on usesFlagFile. When it is set, update info is turned off.
        if (!SmartMedic.usesFlagFile(getApplicationContext()))
            bool = SmartMedic.hasFlag(getApplicationContext());
        else
            bool = new File(ScanHelper.getFilesPath(getApplicationContext())
                    + ScanOption.decode("")).exists();

        VLog.log(TAG, (new StringBuilder(CheckRemoteOption.decode(""))).append(bool).toString());

        if (bool) {
            this.showUpdateInfo = false;
            VLog.log(TAG, ScanOption.decode(""));
        }
        // Update info forces background mode on, which sets Global.bBackgroundScan to 1 below.
        if (this.showUpdateInfo) {
            this.backgroundMode = true;
        }

        // runScan, startScan and showScanResultDialog read these Globals, and every onCreate
        // overwrites the values left by an earlier instance.
        Global.isAppToApp = this.appToApp;
        if (this.showAboutOnStart) {
            Global.bShowAbout = 1;
        } else {
            Global.bShowAbout = 0;
        }

        if (this.backgroundMode) {
            Global.bBackgroundScan = 1;
        } else {
            Global.bBackgroundScan = 0;
        }

        Global.bShowToast = this.showToastFlag;
        Global.bShowWarning = this.showWarnings;

        // The isolation service is bound only with doRootCheck and the bit with value 2 of
        // scanFlags. prepareScan later checks it, and onDestroy unbinds it.
        if ((this.doRootCheck) && ((0x2 & this.scanFlags) == 2))
            ScanHelper.bindIsolService(getApplicationContext(), this.scanServiceConnection);

        if (Global.debug) {
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.backgroundScanEnabled);
            (new StringBuilder(ScanOption.decode(""))).append(this.networkScanEnabled);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.checkSystemApps);
            (new StringBuilder(ScanOption.decode(""))).append(this.doRootCheck);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.scanFlags);
            (new StringBuilder(ScanOption.decode(""))).append(this.scanAfterRootCheck);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.realtimeScan);
            (new StringBuilder(ScanOption.decode(""))).append(this.skipNotiCheck);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.showResultOnFinish);
            (new StringBuilder(ScanOption.decode(""))).append(this.isWarnOnly);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.highPriority);
            (new StringBuilder(ScanOption.decode(""))).append(this.isInstalledApp);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.rootCheckEnabled);
            (new StringBuilder(ScanOption.decode(""))).append(this.useIntentTitle);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.showNotification);
            (new StringBuilder(ScanOption.decode(""))).append(this.showToastFlag);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.showWarnings);
            (new StringBuilder(ScanOption.decode(""))).append(this.showToastFlag);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.aboutMode);
            (new StringBuilder(ScanOption.decode(""))).append(this.autoStartScan);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.showSummary);
            (new StringBuilder(ScanOption.decode(""))).append(this.toastEnabled);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.useCustomFilter);
            (new StringBuilder(ScanOption.decode(""))).append(this.pkgFilter);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.overlayEnabled);
            (new StringBuilder(ScanOption.decode(""))).append(this.isRunningAsService);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(this.appToApp);
        }

        int API_VERSION = Build.VERSION.SDK_INT;
        // The receiver is registered only above API 33, as not exported. onDestroy unregisters it
        // whenever it is non-null.
        if (API_VERSION > 33){
            IntentFilter filter = new IntentFilter();
            filter.addAction(ScanOption.decode(""));
            scanReceiver = new ScanResultReceiver(this);
            if (Build.VERSION.SDK_INT >= 26){
                this.registerReceiver(scanReceiver, filter,
                        RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(scanReceiver, filter);
            }
        }
        // In app-to-app mode, with notifications not yet allowed, a missing notification
        // permission is requested with code 12233, and onRequestPermissionsResult then starts the
        // scan or finishes. Outside app-to-app mode the global flag is reset to false.
        if ((this.appToApp) && (!Global.isAllowedNoti)) {
            if (!CommonUtil.checkNotiPermission(getApplicationContext())) {
                VLog.log(TAG, CheckRemoteOption.decode(""));
                if (this.appToApp) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{ScanOption.decode("")},
                            12233);
                } else {
                    this.finishRequested = true;
                    ActivityLauncher.finishWithResult(this, 1300, new String[0]);
                }
                return;
            }
            Global.isAllowedNoti = true;
        } else {
            Global.isAllowedNoti = false;
        }

        // Reached only when no permission request is pending.
        startScan();
    }

    /**
     * Dismisses every dialog this instance may have created and closes the shared database. It
     * then unbinds the service when bound and unregisters the receiver.
     */
    @Override
    protected void onDestroy() {
        if (this.stopDialog != null)
            this.stopDialog.dismiss();
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
        if (this.resultDialog != null)
            this.resultDialog.dismiss();
        if (this.scanStartDialog != null)
            this.scanStartDialog.dismiss();
        if (this.alertDialog != null)
            this.alertDialog.dismiss();
        if (this.warningDialog != null)
            this.warningDialog.dismiss();
        if (this.errorDialog != null)
            this.errorDialog.dismiss();

        DBManager localDBManager = dbManager;
        if (localDBManager != null)
            localDBManager.closeDatabase();
        if ((this.scanServiceConnection != null) && (this.serviceBound)) {
            getApplicationContext().unbindService(this.scanServiceConnection);
        }
        if (this.scanReceiver != null) {
            unregisterReceiver(this.scanReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onExeBannerDownloadAsyncTask(String paramString1, String paramString2) {
        if (this.bannerListener == null)
            this.bannerListener = this;

        VLog.log(TAG, CheckRemoteOption.decode(""));
        BannerDownloadAsyncTask localBannerDownloadAsyncTask = new BannerDownloadAsyncTask(getApplicationContext(), paramString1, this.bannerListener);
        localBannerDownloadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{paramString2});
    }

    @Override
    public void onExeBannerDownloadAsyncTask(String paramString, String[] paramArrayOfString) {
        VLog.log(TAG, ScanOption.decode(""));
        if (this.bannerListener == null)
            this.bannerListener = this;
        BannerDownloadAsyncTask localBannerDownloadAsyncTask = new BannerDownloadAsyncTask(getApplicationContext(), paramString, this.bannerListener);
        localBannerDownloadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramArrayOfString);

    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
        if (paramInt == 12233) {
            if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0)) {
                Global.isAllowedNoti = true;
                startScan();
                return;
            } else {
                Global.isAllowedNoti = false;
                startActivity(new Intent(this, PermissionAlertActivity.class));
                this.finishRequested = true;
                ActivityLauncher.finishWithResult(this, 1300, new String[0]);
                finish();
                return;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSetBannerImage(String paramString, List images) {
        if ((images == null) || (images.size() < RESULT_ALLOWED) || (paramString.hashCode() != 481704552) || (!paramString.equals(ScanOption.decode("")))) {
            return;
        }
        VLog.log(TAG, CheckRemoteOption.decode(""));
        LinearLayout localLinearLayout1 = (LinearLayout) findViewById(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
        LinearLayout localLinearLayout2 = (LinearLayout) findViewById(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
        localLinearLayout1.setVisibility(View.VISIBLE);
        localLinearLayout2.setVisibility(View.VISIBLE);
        if (KeyStrings.getBannerCount(getApplicationContext()) >= RESULT_ALLOWED) {
            if (Global.mainBtmBanners.size() != images.size())
                return;
            // Rotation starts one past the last shown banner, as pickStartBanner computes.
            int m = pickStartBanner(images.size());
            // number of banners shown so far
            int i1 = 0;
            int k = m;
            // Walks the list round-robin from m until bannerCount banners are shown or k comes
            // back to m, and skipped keys add nothing. Example: 3 images, count 1, m = 1, none
            // skipped. k = 1 is shown and i1 becomes 1, so index 1 is stored and the loop breaks.
            // The next call then starts at 2.
            do {
                if (!ScanHelper.shouldSkipBanner(getApplicationContext(), ((StringLookupS) Global.mainBtmBanners.get(k)).getKey())) {
                    Bitmap localBitmap = (Bitmap) images.get(k);
                    StringLookupS localStringLookupS = (StringLookupS) Global.mainBtmBanners.get(k);
                    LinearLayout localLinearLayout3 = (LinearLayout) getLayoutInflater().inflate(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")), null);
                    TextView localTextView1 = (TextView) localLinearLayout3.findViewById(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                    TextView localTextView2 = (TextView) localLinearLayout3.findViewById(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                    ImageView localImageView = (ImageView) localLinearLayout3.findViewById(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")));
                    // setClipToOutline exists only from API 21.
                    if (Build.VERSION.SDK_INT >= 21)
                        localImageView.setClipToOutline(true);
                    localTextView1.setText(localStringLookupS.getTitle());
                    localTextView2.setText(localStringLookupS.getDescription());
                    localImageView.setImageBitmap(localBitmap);
                    i1++;
                    localLinearLayout3.setOnClickListener(new BannerClickListener(this, localStringLookupS));
                    localLinearLayout1.addView(localLinearLayout3);
                }
                // While exactly one banner has been shown, each pass stores the current index. The
                // saved index is therefore the last one visited before a second banner is shown or
                // the loop ends.
                if (i1 == RESULT_ALLOWED) {
                    KeyStrings.setLastBannerIndex(getApplicationContext(), k);
                }
                if (i1 >= KeyStrings.getBannerCount(getApplicationContext()))
                    break;
                k++;
                if (k >= images.size())
                    k = 0;
            } while (k != m);
            // If no banner was shown, both layouts are hidden again.
            if (i1 < RESULT_ALLOWED) {
                localLinearLayout1.setVisibility(View.GONE);
                localLinearLayout2.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Posts the result notification first, on every path. In background mode it then hands off to
     * BackgroundScan; otherwise it shows a non-cancelable dialog whose buttons lead to the result
     * log or cancel.
     */
    public void showScanResultDialog() {

        showResultNotification();
        String str1 = getString(getResId(CheckRemoteOption.decode(""), ScanOption.decode("")));
        String str2 = getString(getResId(CheckRemoteOption.decode(""), ScanOption.decode("")));

        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(str1).setMessage(str2);
        localBuilder.setCancelable(false).setPositiveButton(CheckRemoteOption.decode(""), new OpenResultLogListener(this));
        localBuilder.setNegativeButton(ScanOption.decode(""), new ResultCancelListener(this));
        this.resultDialog = localBuilder.create();

        // In background mode the dialog is built but not shown. After the launch the activity
        // finishes with 1300 if notification permission is missing.
        if (Global.bBackgroundScan == 1) {
            Intent localIntent = new Intent(getApplicationContext(), BackgroundScan.class);
            localIntent.putExtra(CheckRemoteOption.decode(""), this.resultTag);
            localIntent.putExtra(ScanOption.decode(""), false);
            localIntent.putExtra(CheckRemoteOption.decode(""), this.autoStartScan);
            localIntent.putExtra(ScanOption.decode(""), this.showSummary);
            localIntent.putExtra(CheckRemoteOption.decode(""), this.showNotification);
            localIntent.putExtra(ScanOption.decode(""), this.scanAllApps);
            localIntent.putExtra(CheckRemoteOption.decode(""), this.appToApp);
            ActivityLauncher.handleIntent(this, localIntent);
            if (!CommonUtil.checkNotiPermission(getApplicationContext())) {
                VLog.log(TAG, ScanOption.decode(""));
                this.finishRequested = true;
                ActivityLauncher.finishWithResult(this, 1300, new String[0]);
            }
            return;
        }
        if ((!isFinishing()) && (this.resultDialog != null))
            this.resultDialog.show();
    }

    /**
     * Shows a non-cancelable dialog with no buttons. It goes away only through message 11 or
     * onDestroy.
     */
    public void showScanStartDialog() {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle("")
                .setMessage(getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode(""))));
        localBuilder.setCancelable(false);
        this.scanStartDialog = localBuilder.create();
        if ((!isFinishing()) && (this.scanStartDialog != null))
            this.scanStartDialog.show();
    }

    /**
     * Pauses an active scanner before asking. The positive and negative listeners carry on from
     * there.
     */
    public void showScanStopDialog() {
        if ((this.scanner != null) && (scannerActive))
            this.scanner.pauseScan();

        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(CheckRemoteOption.decode("")).setMessage(ScanOption.decode(""));
        localBuilder.setCancelable(false).setPositiveButton(CheckRemoteOption.decode(""), new StopConfirmListener(this));
        localBuilder.setNegativeButton(ScanOption.decode(""), new BackgroundScanActivityStartListener(this));
        this.stopDialog = localBuilder.create();

        if ((!isFinishing()) && (this.stopDialog != null))
            this.stopDialog.show();
    }

    /**
     * Runs after onCreate and after a granted permission. It shows the start toast and
     * notification and settles the root flags. It then reports stored results for a pending
     * action, or starts a ScanThread. When a CommonUtil run flag is set or about mode is on, it
     * reports stored results and finishes instead.
     */
    public void startScan() {

        // A null tag is normalised to empty.
        if ((this.resultTag == null) || (this.resultTag.equals(""))) {
            this.resultTag = "";
        }
        // About mode, or a result tag equal to a fixed value, skips the toast and notification and
        // only copies isInstalledApp into CommonUtil.
        if (this.aboutMode || (CheckRemoteOption.decode("").equals(this.resultTag))) {
            CommonUtil.isRunFgOrBg = this.isInstalledApp;
        } else {
            // A custom toast is shown when toastEnabled is set, a short platform toast (duration
            // 0) when only Global.bShowToast is set, and no toast otherwise.
            if (this.toastEnabled) {
                if (Global.bBackgroundScan == 1) {
                    showCustomToast(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")), (int) (baseDelayMs * 2L));
                } else {
                    showCustomToast(getResId(ScanOption.decode(""), CheckRemoteOption.decode("")), (int) (scanDelayFactor * baseDelayMs));
                }
            } else if (Global.bShowToast)
                Toast.makeText(getApplicationContext(),
                        getString(getResId(ScanOption.decode(""), CheckRemoteOption.decode(""))),
                        0).show();

            showScanNotification();
        }
        // Ensures a root flag is set whenever doRootCheck is on. prepareScan's rooting branch then
        // runs, and a positive result leads to message 96.
        if ((this.doRootCheck) && (!this.rootDetected) && (!this.rootCheckFailed) && (!this.hasVirusWarning)) {
            this.rootCheckFailed = true;
        }
        this.scanTarget = (this.skipNotiCheck ? "" : "");
        // A pending action containing a marker string records sourceTag in the database once.
        // Message 97 then reports the stored results without scanning.
        if ((this.pendingAction != null)
                && (!"".equals(this.pendingAction))
                && (this.pendingAction.indexOf(ScanOption.decode("")) > -1)) {
            if (!dbManager.checkVList(this.sourceTag))
                dbManager.insertVList("", this.sourceTag, this.pendingAction, CheckRemoteOption.decode(""));
            this.handler.sendEmptyMessage(97);
            return;
        }
        if (Global.debug) {
            (new StringBuilder(ScanOption.decode(""))).append(Global.isAppToApp);
            (new StringBuilder(CheckRemoteOption.decode(""))).append(Global.bShowAbout);
            (new StringBuilder(ScanOption.decode(""))).append(CommonUtil.isRun);
        }
        if ((!CommonUtil.isRunFromScanActivity) && (!CommonUtil.isRunFromBackgroundScanActivity) && (!this.aboutMode)) {
            // Without a root check in background mode the activity finishes with 1400 right away,
            // and the ScanThread below still starts.
            if ((!this.doRootCheck) && (this.backgroundMode)) {
                this.finishRequested = true;
                setResult(1400);
                finish();
            }
            try {
                new ScanThread(this).start();
                return;
            } catch (OutOfMemoryError localOutOfMemoryError) {
                this.finishRequested = true;
                ActivityLauncher.finishWithResult(this, 1000, new String[0]);
                finish();
                return;
            }
        } else {
            try {
                PackageManager localPackageManager = getApplicationContext().getPackageManager();
                if (scanAllApps) {
                    this.scanResults = dbManager.renewalVList(localPackageManager, dbManager.getVList());
                } else {
                    this.scanResults = dbManager.renewalVList(localPackageManager, dbManager.getMalwareList());
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            // Stored results are reported through message 97 and finish is requested. The checks
            // below still run.
            if (this.scanResults.size() > 0) {
                this.handler.sendEmptyMessage(97);
                finish();
            }
            // With bShowAbout 0, or outside about mode, the activity finishes with 1000. Only
            // about mode with the about screen enabled stays open.
            if (Global.bShowAbout == 0) {
                this.finishRequested = true;
                ActivityLauncher.finishWithResult(this, 1000, new String[0]);
                finish();
                return;
            }

            if (!this.aboutMode) {
                this.finishRequested = true;
                ActivityLauncher.finishWithResult(this, 1000, new String[0]);
                finish();
            }
        }
    }
}
