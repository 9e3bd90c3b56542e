/*
 * Runs a device security check and a malware scan driven by a Bundle of options. The constructor
 * copies each option into a field, mirrors a few into Global, and may bind an isolation service,
 * register a receiver and show a starting toast. checkScanReady checks that the engine is ready,
 * may run a rooting check, and then blocks until scanState leaves 0. startScanner attaches a
 * ScanEventListener and starts a level, plain or realtime scan, depending on the flags.
 * runScanStage handles update steps and posts numbered messages to the main-thread handler, and
 * two helpers take turns on two fixed notification ids.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScan;
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.Util;

import codec.TextDecoder;
import store.ResultStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanManager {
    String label;
    SmartMedicScannerImpl scanner;
    ArrayList appList;
    SmartMedicUpdater updater;
    Bundle args;
    private ServiceConnection serviceConnection = new IsolServiceConnection(this);
    Context context;
    boolean hasBackground;
    private boolean isRunFg;
    boolean rootDetected = false;
    String rootingInfo = "";
    boolean reportScan = false;
    boolean needsUpdate = false;
    boolean dailyScan;
    boolean autoClose;
    private boolean autoScanEnabled = false;
    private boolean bShowToast = true;
    Handler handler;
    IMvcIsolService isolService;
    /**
     * Static, so a single lock is shared by every ScanManager instance.
     */
    static ReentrantLock lock = new ReentrantLock();
    static String logTag = "";
    /**
     * Static and created only by the first constructor call; later instances reuse the same
     * DBManager.
     */
    static DBManager dbManager;
    String lastScanInfo = "";
    String extraPackage = "";
    int pendingAction;
    boolean forceRescan;
    boolean appScanEnabled;
    String logPath = "";
    int totalCount;
    int currentCount;
    int threatDetectedCnt;
    int displayMode = 1;
    String appVersion = "";
    private int scanFlags;
    private boolean bShowWarning = true;
    boolean scanEnabled;
    private int scanLevel = 1;
    private boolean silentMode;
    String scanTarget;
    private boolean showNotification = true;
    private boolean alertOnly;
    private boolean useNotificationAlert = true;
    boolean showResult;
    private int rootingDelay;
    /**
     * showScanNotification posts under this id and cancels resultNotificationId, and
     * showResultNotification does the reverse, so at most one of the two stays visible.
     */
    private static final int warningNotificationId = 12345;
    private static final int resultNotificationId = 123456;
    BroadcastReceiver actionReceiver;
    /**
     * Milliseconds; the constructor passes twice this value, 2000, to showToastView as the delay.
     */
    private static long retryInterval = 1000L;
    private boolean periodicNotify = false;
    private static long retryCount = 10L;
    private boolean quickScan;
    private boolean suspicious = false;
    private static final int stageZero = 0;
    private static final int stageOne = 1;
    private static final int stageTwo = 2;
    /**
     * runScanStage checks a stage against stageSkipA (101), which skips the update and
     * language-message steps, and against stageSkipC (103), which skips the engine update.
     */
    private static final int stageSkipA = 101;
    private static final int stageSkipB = 102;
    private static final int stageSkipC = 103;
    /**
     * 0 means not yet decided; checkScanReady sets it to 0 and polls until another thread changes
     * it; 1 means the scan may go ahead and any other non-zero value means it may not.
     */
    int scanState = 0;
    private boolean needsRescan = false;
    NotificationManager notificationManager;
    private boolean infected = false;
    private boolean rescan = false;
    String rootingApp = "";
    private boolean showAbout = false;
    private boolean rootScanEnabled;
    private boolean showDetail = false;
    boolean needsRestart = false;
    /**
     * Static, so one toast at a time is shared by all instances; showToastView creates a new toast
     * only while this is null, and dismissToast clears it.
     */
    private static Toast toast;
    boolean running = false;
    private String scanInfo = "";
    boolean serviceAvailable;
    Map resultMap;
    String reportTitle = "";
    String lastResult = "";
    boolean update = false;
    private boolean enableLog = true;
    private boolean pendingCheck = false;
    private boolean appToApp = false;
    String resultSummary = "";
    private boolean checkOnStart;
    private boolean isolEnabled;
    private boolean deepScan;
    private boolean rmControlCheck;
    private String scanFilter;

    /**
     * Expects a non-null args Bundle, since the first getBoolean call dereferences it; options
     * missing from the Bundle take the defaults given in each call.
     */
    public ScanManager(Context context, Bundle args) {
        this.context = context;
        this.args = args;
        // The handler is bound to the main looper, so codes sent from runScanStage, checkScanReady
        // or startScanner on any thread are handled on the UI thread.
        this.handler = new ScanHandler(this, Looper.getMainLooper());
        if (dbManager == null) {
            dbManager = DBManager.getInstance(this.context, StringDecoder.decode(""), null, 2);
        }
        this.checkOnStart = this.args.getBoolean(TextDecoder.decode(""), false);
        this.scanEnabled = this.args.getBoolean(StringDecoder.decode(""), true);
        this.hasBackground = this.args.getBoolean(TextDecoder.decode(""), true);
        this.appScanEnabled = this.args.getBoolean(StringDecoder.decode(""), true);
        this.rootScanEnabled = this.args.getBoolean(TextDecoder.decode(""), true);
        this.autoClose = this.args.getBoolean(StringDecoder.decode(""), true);
        this.scanFlags = this.args.getInt(TextDecoder.decode(""), 0);
        this.isolEnabled = this.args.getBoolean(StringDecoder.decode(""), true);
        this.dailyScan = this.args.getBoolean(TextDecoder.decode(""), false);
        this.quickScan = this.args.getBoolean(StringDecoder.decode(""), false);
        this.rootDetected = this.args.getBoolean(TextDecoder.decode(""), false);
        this.rootingInfo = this.args.getString(StringDecoder.decode(""));
        this.reportScan = this.args.getBoolean(TextDecoder.decode(""), false);
        this.appVersion = this.args.getString(StringDecoder.decode(""));
        this.showResult = this.args.getBoolean(TextDecoder.decode(""), true);
        this.silentMode = this.args.getBoolean(StringDecoder.decode(""), false);
        this.alertOnly = this.args.getBoolean(TextDecoder.decode(""), false);
        this.infected = this.args.getBoolean(StringDecoder.decode(""), false);
        this.needsRescan = this.args.getBoolean(TextDecoder.decode(""), false);
        this.suspicious = this.args.getBoolean(StringDecoder.decode(""), false);
        this.scanTarget = this.args.getString(TextDecoder.decode(""));
        this.isRunFg = this.args.getBoolean(StringDecoder.decode(""), false);
        this.deepScan = this.args.getBoolean(TextDecoder.decode(""), true);
        this.forceRescan = this.args.getBoolean(StringDecoder.decode(""), true);
        this.autoScanEnabled = this.args.getBoolean(TextDecoder.decode(""), false);
        this.showNotification = this.args.getBoolean(StringDecoder.decode(""), true);
        this.bShowToast = this.args.getBoolean(TextDecoder.decode(""), true);
        this.bShowWarning = this.args.getBoolean(StringDecoder.decode(""), true);
        this.reportTitle = this.args.getString(TextDecoder.decode(""));
        this.displayMode = this.args.getInt(StringDecoder.decode(""), 1);
        this.scanLevel = this.args.getInt(TextDecoder.decode(""), 1);
        this.rootingDelay = this.args.getInt(StringDecoder.decode(""), 0);
        this.rmControlCheck = this.args.getBoolean(TextDecoder.decode(""), false);
        this.lastResult = this.args.getString(StringDecoder.decode(""));
        this.showDetail = this.args.getBoolean(TextDecoder.decode(""), false);
        this.periodicNotify = this.args.getBoolean(StringDecoder.decode(""), false);
        this.useNotificationAlert = this.args.getBoolean(TextDecoder.decode(""), true);
        this.showAbout = this.args.getBoolean(StringDecoder.decode(""), true);
        this.appToApp = this.args.getBoolean(TextDecoder.decode(""), false);
        // args points to the caller's own Bundle, so this removal also takes the key out of the
        // caller's Bundle.
        this.args.remove(StringDecoder.decode(""));
        // These three strings replace their "" field defaults only when the Bundle holds a value,
        // so the fields never become null here.
        if (this.args.getString(TextDecoder.decode("")) != null) {
            this.logPath = this.args.getString(StringDecoder.decode(""));
        }
        if (this.args.getString(TextDecoder.decode("")) != null) {
            this.lastScanInfo = this.args.getString(StringDecoder.decode(""));
        }
        if (this.args.getString(TextDecoder.decode("")) != null) {
            this.extraPackage = this.args.getString(StringDecoder.decode(""));
        }
        // Raises a delay of 1 or 2 to 3; 0, negative values and values of 3 or more are kept as
        // given, so 2 becomes 3 and 7 stays 7.
        if (this.rootingDelay > 0 && this.rootingDelay < 3) {
            this.rootingDelay = 3;
        }
        boolean isInstalled;
        // The install marker comes from SmartMedic's flag or from a file under the files path,
        // depending on usesFlagFile; when it is found, autoScanEnabled is forced off whatever the
        // Bundle said.
        if (!SmartMedic.usesFlagFile(this.context)) {
            isInstalled = SmartMedic.hasFlag(this.context);
        } else {
            isInstalled = new File(ScanHelper.getFilesPath(this.context) + TextDecoder.decode("")).exists();
        }
        VLog.log(logTag, StringDecoder.decode("") + isInstalled);
        if (isInstalled) {
            this.autoScanEnabled = false;
            VLog.log(logTag, TextDecoder.decode(""));
        }
        Global.isAppToApp = this.appToApp;
        // Global stores bShowAbout as an int, 1 for true and 0 for false.
        Global.bShowAbout = this.showAbout ? 1 : 0;
        Global.bShowToast = this.bShowToast;
        Global.bShowWarning = this.bShowWarning;
        // Binds only when root scanning is on and bit 2 of scanFlags is set: flags 3 give 3 & 2 =
        // 2 and bind, flags 1 give 0 and do not.
        if (this.rootScanEnabled && (this.scanFlags & 2) == 2) {
            ScanHelper.bindIsolService(this.context, this.serviceConnection);
        }
        // Debug messages are built but not emitted.
        if (Global.debug) {
            new StringBuilder().append(StringDecoder.decode("")).append(this.scanEnabled);
            new StringBuilder().append(TextDecoder.decode("")).append(this.hasBackground);
            new StringBuilder().append(StringDecoder.decode("")).append(this.appScanEnabled);
            new StringBuilder().append(TextDecoder.decode("")).append(this.rootScanEnabled);
            new StringBuilder().append(StringDecoder.decode("")).append(this.scanFlags);
            new StringBuilder().append(TextDecoder.decode("")).append(this.isolEnabled);
            new StringBuilder().append(StringDecoder.decode("")).append(this.quickScan);
            new StringBuilder().append(TextDecoder.decode("")).append(this.showResult);
            new StringBuilder().append(StringDecoder.decode("")).append(this.silentMode);
            new StringBuilder().append(TextDecoder.decode("")).append(this.alertOnly);
            new StringBuilder().append(StringDecoder.decode("")).append(this.isRunFg);
            new StringBuilder().append(TextDecoder.decode("")).append(this.deepScan);
            new StringBuilder().append(StringDecoder.decode("")).append(this.forceRescan);
            new StringBuilder().append(TextDecoder.decode("")).append(this.showNotification);
            new StringBuilder().append(StringDecoder.decode("")).append(this.bShowToast);
            new StringBuilder().append(TextDecoder.decode("")).append(this.bShowWarning);
            new StringBuilder().append(StringDecoder.decode("")).append(this.bShowToast);
            new StringBuilder().append(TextDecoder.decode("")).append(this.showDetail);
            new StringBuilder().append(StringDecoder.decode("")).append(this.periodicNotify);
            new StringBuilder().append(TextDecoder.decode("")).append(this.useNotificationAlert);
            new StringBuilder().append(StringDecoder.decode("")).append(this.rootDetected);
            new StringBuilder().append(TextDecoder.decode("")).append(this.rootingInfo);
            new StringBuilder().append(StringDecoder.decode("")).append(this.enableLog);
            new StringBuilder().append(TextDecoder.decode("")).append(this.reportScan);
        }
        // The receiver is registered only above API 33; the flag value 4 is
        // Context.RECEIVER_NOT_EXPORTED, which keeps other apps from sending it broadcasts.
        if (Build.VERSION.SDK_INT > 33) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(""));
            this.actionReceiver = new ActionReceiver(this);
            if (Build.VERSION.SDK_INT >= 26) {
                this.context.registerReceiver(this.actionReceiver, filter, 4);
            } else {
                this.context.registerReceiver(this.actionReceiver, filter);
            }
        }
        // Turns a null target into "" so that the equals check below and later putExtra calls
        // never get null.
        if (this.scanTarget == null || this.scanTarget.equals("")) {
            this.scanTarget = "";
        }
        // For one target value, only the foreground/background mode is recorded. For any other
        // value, a custom toast layout is shown, or else a short plain toast if Global.bShowToast
        // is set.
        if (TextDecoder.decode("").equals(this.scanTarget)) {
            CommonUtil.isRunFgOrBg = this.isRunFg;
        } else if (this.useNotificationAlert) {
            showToastView(resourceId(StringDecoder.decode(""), TextDecoder.decode("")), (int) (2 * retryInterval));
        } else if (Global.bShowToast) {
            Context context2 = this.context;
            Toast.makeText(context2, context2.getString(resourceId(StringDecoder.decode(""), TextDecoder.decode(""))), 0).show();
        }
        // When root scanning is on and none of the three flags is set, needsRescan is forced true,
        // so checkScanReady takes its rooting branch unless rootScanEnabled is cleared later.
        if (this.rootScanEnabled && !this.infected && !this.needsRescan && !this.suspicious) {
            this.needsRescan = true;
        }
        // scanFilter is later passed to setScanTarget in both checkScanReady and startScanner.
        this.scanFilter = this.quickScan ? "" : "";
        if (Global.debug) {
            new StringBuilder().append(StringDecoder.decode("")).append(Global.isAppToApp);
            new StringBuilder().append(TextDecoder.decode("")).append(Global.bShowAbout);
            new StringBuilder().append(StringDecoder.decode("")).append(CommonUtil.isRun);
        }
    }

    /**
     * Posts the result notification first, which cancels the warning one, then starts
     * BackgroundScan with the current display options.
     */
    final void launchBackgroundScan() {
        showResultNotification();
        Intent launchIntent = new Intent(this.context, BackgroundScan.class);
        launchIntent.putExtra(TextDecoder.decode(""), this.scanTarget);
        launchIntent.putExtra(StringDecoder.decode(""), false);
        launchIntent.putExtra(TextDecoder.decode(""), this.showDetail);
        launchIntent.putExtra(StringDecoder.decode(""), this.periodicNotify);
        launchIntent.putExtra(TextDecoder.decode(""), this.showNotification);
        launchIntent.putExtra(StringDecoder.decode(""), this.autoClose);
        launchIntent.putExtra(TextDecoder.decode(""), this.appToApp);
        // Global.isAppToApp is true only for the duration of handleIntent, and afterwards it is
        // set to false whatever it held before.
        Global.isAppToApp = true;
        ActivityLauncher.handleIntent(this.context, launchIntent);
        Global.isAppToApp = false;
        // When notification permission is missing, result code 1300 is broadcast after the launch.
        if (!CommonUtil.checkNotiPermission(this.context)) {
            VLog.log(logTag, StringDecoder.decode(""));
            ActivityLauncher.sendResultBroadcast(this.context, 1300);
        }
    }

    /**
     * Clearing the static field lets the next showToastView call create and show a new toast.
     */
    final void dismissToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * str is the resource type and str2 the resource name, both looked up in this app's package;
     * getIdentifier returns 0 when nothing matches.
     */
    private int resourceId(String str, String str2) {
        return this.context.getResources().getIdentifier(str2, str, this.context.getPackageName());
    }

    /**
     * Builds a BackgroundScanActivity intent that carries every current option, so tapping the
     * notification reopens the scan with the same settings.
     */
    final void showScanNotification() {
        String title = this.context.getString(resourceId(StringDecoder.decode(""), TextDecoder.decode("")));
        String message = this.context.getString(resourceId(StringDecoder.decode(""), TextDecoder.decode("")));
        String statusText = this.context.getString(resourceId(StringDecoder.decode(""), TextDecoder.decode("")));
        Intent intent = new Intent(this.context, BackgroundScanActivity.class);
        intent.putExtra(StringDecoder.decode(""), this.scanEnabled);
        intent.putExtra(TextDecoder.decode(""), this.hasBackground);
        intent.putExtra(StringDecoder.decode(""), this.appScanEnabled);
        intent.putExtra(TextDecoder.decode(""), this.rootScanEnabled);
        intent.putExtra(StringDecoder.decode(""), this.autoClose);
        intent.putExtra(TextDecoder.decode(""), this.quickScan);
        intent.putExtra(StringDecoder.decode(""), this.isolEnabled);
        intent.putExtra(TextDecoder.decode(""), this.dailyScan);
        intent.putExtra(StringDecoder.decode(""), this.showResult);
        intent.putExtra(TextDecoder.decode(""), this.alertOnly);
        intent.putExtra(StringDecoder.decode(""), this.silentMode);
        intent.putExtra(TextDecoder.decode(""), this.needsRescan);
        intent.putExtra(StringDecoder.decode(""), this.suspicious);
        intent.putExtra(TextDecoder.decode(""), this.showNotification);
        intent.putExtra(StringDecoder.decode(""), true);
        intent.putExtra(TextDecoder.decode(""), this.autoScanEnabled);
        intent.putExtra(StringDecoder.decode(""), this.useNotificationAlert);
        intent.putExtra(TextDecoder.decode(""), this.enableLog);
        intent.putExtra(StringDecoder.decode(""), this.showAbout);
        intent.putExtra(TextDecoder.decode(""), true);
        intent.putExtra(StringDecoder.decode(""), this.appToApp);
        // 872415232 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP |
        // FLAG_ACTIVITY_SINGLE_TOP, which is needed to start from a non-activity context and to
        // reuse a running instance.
        intent.addFlags(872415232);
        // 201326592 is FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE, so a repeated call refreshes the
        // extras of the existing PendingIntent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 201326592);
        if (this.showNotification) {
            String icon = TextDecoder.decode("");
            // API 21 and above use a different icon resource name.
            if (Build.VERSION.SDK_INT >= 21) {
                icon = StringDecoder.decode("");
            }
            VLog.log(logTag, TextDecoder.decode("") + Build.VERSION.SDK_INT);
            Notification notif2 = NotificationHelper.buildNotification(this.context, pendingIntent, message, title, statusText, resourceId(StringDecoder.decode(""), icon), this.showDetail, this.alertOnly);
            this.notificationManager = (NotificationManager) this.context.getSystemService(TextDecoder.decode(""));
            // Posting under the warning id and cancelling the result id replaces any result
            // notification with this one.
            this.notificationManager.notify(warningNotificationId, notif2);
            this.notificationManager.cancel(resultNotificationId);
        }
        // Message 20 is posted after 2000 ms whenever periodicNotify is set, even when no
        // notification was shown.
        if (this.periodicNotify) {
            this.handler.sendEmptyMessageDelayed(20, 2000);
        }
    }

    private void showResultNotification() {
        if (Global.debug) {
            StringDecoder.decode("");
        }
        String title = this.context.getString(resourceId(TextDecoder.decode(""), StringDecoder.decode("")));
        String message = this.context.getString(resourceId(TextDecoder.decode(""), StringDecoder.decode("")));
        String statusText = this.context.getString(resourceId(TextDecoder.decode(""), StringDecoder.decode("")));
        Intent resultIntent = new Intent(this.context, ResultLogActivity.class);
        // Each app map is filled in place with its path, size and label through fillAppInfo before
        // the result intent is built.
        if (this.appList != null) {
            for (int i = 0; i < this.appList.size(); i++) {
                fillAppInfo((Map) this.appList.get(i));
            }
        }
        resultIntent.putExtra(TextDecoder.decode(""), this.scanTarget);
        resultIntent.putExtra(StringDecoder.decode(""), false);
        resultIntent.putExtra(TextDecoder.decode(""), this.scanEnabled);
        resultIntent.putExtra(StringDecoder.decode(""), this.hasBackground);
        resultIntent.putExtra(TextDecoder.decode(""), this.appScanEnabled);
        resultIntent.putExtra(StringDecoder.decode(""), this.rootScanEnabled);
        resultIntent.putExtra(TextDecoder.decode(""), this.autoClose);
        resultIntent.putExtra(StringDecoder.decode(""), this.quickScan);
        resultIntent.putExtra(TextDecoder.decode(""), this.isolEnabled);
        resultIntent.putExtra(StringDecoder.decode(""), this.dailyScan);
        resultIntent.putExtra(TextDecoder.decode(""), this.showResult);
        resultIntent.putExtra(StringDecoder.decode(""), this.alertOnly);
        resultIntent.putExtra(TextDecoder.decode(""), this.silentMode);
        resultIntent.putExtra(StringDecoder.decode(""), this.needsRescan);
        resultIntent.putExtra(TextDecoder.decode(""), this.suspicious);
        resultIntent.putExtra(StringDecoder.decode(""), this.showNotification);
        resultIntent.putExtra(TextDecoder.decode(""), this.showDetail);
        resultIntent.putExtra(StringDecoder.decode(""), this.periodicNotify);
        resultIntent.putExtra(TextDecoder.decode(""), this.autoScanEnabled);
        resultIntent.putExtra(StringDecoder.decode(""), this.showNotification);
        resultIntent.putExtra(TextDecoder.decode(""), this.autoClose);
        resultIntent.putExtra(StringDecoder.decode(""), this.showAbout);
        resultIntent.putExtra(TextDecoder.decode(""), StringDecoder.decode(""));
        resultIntent.addFlags(872415232);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, resultIntent, 201326592);
        String icon = TextDecoder.decode("");
        if (Build.VERSION.SDK_INT >= 21) {
            icon = StringDecoder.decode("");
        }
        Notification notif = NotificationHelper.buildNotification(this.context, pendingIntent, message, title, statusText, resourceId(TextDecoder.decode(""), icon), this.showDetail, this.alertOnly);
        this.notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder.decode(""));
        // Cancels the warning before posting the result, the opposite order to
        // showScanNotification.
        this.notificationManager.cancel(warningNotificationId);
        this.notificationManager.notify(resultNotificationId, notif);
        if (!CommonUtil.checkNotiPermission(this.context)) {
            VLog.log(logTag, TextDecoder.decode(""));
            ActivityLauncher.sendResultBroadcast(this.context, 1300);
        }
    }

    /**
     * Runs one stage's update steps in a fixed order: notice and pause, engine update, auto-update
     * check, availability check, then messages 13 and 9. Stage 101 skips every step except the
     * engine update, and stage 103 skips only the engine update; for example, stage 103 with
     * needsRestart true does not update the engine.
     */
    void runScanStage(int stage) {
        VLog.log(logTag, TextDecoder.decode("") + stage + StringDecoder.decode(""));
        if (this.scanEnabled && this.needsUpdate && stage != stageSkipA) {
            this.handler.sendEmptyMessage(10);
            try {
                // This pause blocks the calling thread for one second after message 10 is posted.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.needsRestart && stage != stageSkipC) {
            try {
                // A NetworkNotAvailableException is only printed; the scanner below is still
                // recreated.
                this.updater.updateEngine();
            } catch (NetworkNotAvailableException e) {
                e.printStackTrace();
            }
            // Recreating the scanner makes later scans use a fresh engine instance instead of the
            // one built before the update.
            this.scanner = new SmartMedicScannerImpl(this.context);
        }
        if (this.autoScanEnabled && stage != stageSkipA && this.hasBackground) {
            this.updater.isUpdateComplete();
        }
        if (this.update && stage != stageSkipA) {
            try {
                this.updater.isUpdateAvailable();
            } catch (NetworkNotAvailableException e) {
                e.printStackTrace();
            }
        }
        try {
            // Message 13 needs hasBackground and message 9 needs appScanEnabled; both need no
            // pending update, scanning enabled, and a language other than the given one. Any
            // exception from these checks is swallowed.
            if (!this.needsUpdate && this.scanEnabled && this.hasBackground && stage != stageSkipA && !Util.getLanguage().equals(TextDecoder.decode(""))) {
                this.handler.sendEmptyMessage(13);
            }
            if (!this.needsUpdate && this.scanEnabled && this.appScanEnabled && stage != stageSkipA && !Util.getLanguage().equals(StringDecoder.decode(""))) {
                this.handler.sendEmptyMessage(9);
            }
        } catch (Exception e) {
        }
        VLog.log(logTag, TextDecoder.decode("") + stage + StringDecoder.decode(""));
    }

    /**
     * Shows a centred custom layout (gravity 17 is Gravity.CENTER, duration 1 is LENGTH_LONG) only
     * when no toast is held, so later calls do nothing until dismissToast runs; delay is used only
     * in the debug string.
     */
    private void showToastView(int id, int delay) {
        if (Global.debug) {
            new StringBuilder().append(TextDecoder.decode("")).append(delay);
        }
        try {
            if (toast == null) {
                toast = new Toast(this.context);
                toast.setView(LayoutInflater.from(this.context).inflate(id, null));
                toast.setGravity(17, 0, 0);
                toast.setDuration(1);
                toast.show();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts BackgroundScan in report mode with a result code and an action; only the first entry
     * of extras is sent, and a null or empty extras array is skipped.
     */
    void launchScanActivity(int reportCode, String action, String... extras) {
        Intent launchIntent = new Intent(this.context, BackgroundScan.class);
        launchIntent.putExtra(StringDecoder.decode(""), true);
        launchIntent.putExtra(TextDecoder.decode(""), this.scanTarget);
        launchIntent.putExtra(StringDecoder.decode(""), false);
        launchIntent.putExtra(TextDecoder.decode(""), this.showDetail);
        launchIntent.putExtra(StringDecoder.decode(""), this.periodicNotify);
        launchIntent.putExtra(TextDecoder.decode(""), reportCode);
        launchIntent.putExtra(StringDecoder.decode(""), action);
        launchIntent.putExtra(TextDecoder.decode(""), this.autoClose);
        launchIntent.putExtra(StringDecoder.decode(""), this.appToApp);
        if (reportCode == 1200) {
            // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, added only for code 1200 so that an existing
            // BackgroundScan on the stack is brought forward.
            launchIntent.addFlags(67108864);
        }
        if (extras != null && extras.length > 0) {
            launchIntent.putExtra(TextDecoder.decode(""), extras[0]);
        }
        Global.isAppToApp = true;
        ActivityLauncher.handleIntent(this.context, launchIntent);
        Global.isAppToApp = false;
        if (!CommonUtil.checkNotiPermission(this.context)) {
            VLog.log(logTag, StringDecoder.decode(""));
            ActivityLauncher.sendResultBroadcast(this.context, 1300);
        }
    }

    /**
     * Returns true only when the engine is ready and the scan state ends at 1. With skipToast
     * true, no UI message is posted when the engine is not ready, and the method returns false at
     * once when rooting is found.
     */
    boolean checkScanReady(boolean skipToast) {
        if (!SmartMedic.isEngineReady(this.context, true)) {
            if (!skipToast) {
                this.handler.sendEmptyMessage(92);
            }
            return false;
        }
        if (skipToast) {
            VLog.log(logTag, StringDecoder.decode(""));
        }
        VLog.log(logTag, TextDecoder.decode(""));
        if (this.scanner == null) {
            this.scanner = new SmartMedicScannerImpl(this.context);
        }
        this.scanner.setScanTarget(this.scanFilter);
        // Reset on every call, so a state left by an earlier call cannot end the wait below early.
        this.scanState = 0;
        // The rooting check is skipped when root scanning is off or no infected, rescan or
        // suspicious flag is set, and the state goes straight to ready.
        if (!this.rootScanEnabled || (!this.infected && !this.needsRescan && !this.suspicious)) {
            this.scanState = 1;
        } else {
            VLog.log(logTag, StringDecoder.decode(""));
            // The scan flags and exit delay are handed to the native layer through static fields
            // before checkRooting runs.
            SmartMedicJni.checkSUFile = this.scanFlags;
            SmartMedicJni.rooting_DelayExit = this.rootingDelay;
            // checkRooting fills this two-slot array; only slot 0, the rooting app name, is read
            // below.
            String[] rootingApps = new String[2];
            String scanResult = this.scanner.checkRooting(this.deepScan, rootingApps);
            // A result below 1 is replaced with a fixed value only when the isolation service
            // connected, bit 2 of scanFlags is set, and ScanHelper reports the service active.
            if (Integer.parseInt(scanResult) < 1 && this.serviceAvailable && (this.scanFlags & 2) == 2 && ScanHelper.checkMvcServiceActive(this.isolService)) {
                scanResult = TextDecoder.decode("");
            }
            VLog.log(logTag, StringDecoder.decode(""));
            // One specific result is turned into another when Global.checkRootProcess is off.
            if (!Global.checkRootProcess && TextDecoder.decode("").equals(scanResult)) {
                scanResult = StringDecoder.decode("");
            }
            if (!rootingApps[0].isEmpty() && !rootingApps[0].equals("")) {
                this.rootingApp = rootingApps[0];
                if (Global.debug) {
                    new StringBuilder().append(TextDecoder.decode("")).append(this.rootingApp);
                }
            }
            if (StringDecoder.decode("").equals(scanResult)) {
                // For one result value the rooting app name is resolved through CommonUtil; if it
                // resolves to null, the result is replaced with another value.
                this.rootingApp = CommonUtil.findRootingAppName(this.context, this.rootingApp);
                if (this.rootingApp == null) {
                    scanResult = TextDecoder.decode("");
                }
            }
            // resultSummary joins the numeric result, a separator and the app name for use by
            // whatever reads it later.
            this.resultSummary = scanResult + StringDecoder.decode("") + this.rootingApp;
            VLog.log(logTag, TextDecoder.decode(""));
            // Integer.parseInt throws NumberFormatException if the result is not numeric, and this
            // method does not catch it.
            if (Integer.parseInt(scanResult) <= 0) {
                this.scanState = 1;
            } else if (skipToast) {
                return false;
            } else {
                if (this.rootingDelay > 0) {
                    // The delayed message fires four seconds before rootingDelay runs out, and at
                    // once when the delay is under 4: a rootingDelay of 10 gives 6000 ms and 3
                    // gives 0 ms.
                    int delaySeconds = this.rootingDelay < 4 ? 0 : this.rootingDelay - 4;
                    this.handler.sendEmptyMessageDelayed(20, (long) (delaySeconds * 1000));
                }
                // Results 3 and 4 and the infected flag each post their own message and return
                // false at once; the needsRescan and suspicious cases post a message and then wait
                // for the state to be decided.
                if (Integer.parseInt(scanResult) == 3) {
                    this.handler.sendEmptyMessage(94);
                    return false;
                } else if (Integer.parseInt(scanResult) == 4) {
                    this.handler.sendEmptyMessage(93);
                    return false;
                } else if (this.infected) {
                    this.handler.sendEmptyMessage(98);
                    return false;
                } else if (this.needsRescan) {
                    this.handler.sendEmptyMessage(96);
                } else if (this.suspicious) {
                    this.handler.sendEmptyMessage(95);
                }
            }
        }
        VLog.log(logTag, StringDecoder.decode(""));
        // Wait until another thread resolves the scan state.
        while (this.scanState == 0) {
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
        }
        VLog.log(logTag, TextDecoder.decode("") + this.scanState);
        VLog.log(logTag, StringDecoder.decode(""));
        if (this.scanState == 1) {
            return true;
        }
        return false;
    }

    /**
     * Does work only when pendingCheck is set. It loads a stored result file and turns off root
     * scanning when the stored info is non-empty and, once upper-cased, lacks a given marker; any
     * exception is printed and the method returns.
     */
    final void validateInstalledFile() {
        if (this.pendingCheck) {
            VLog.log(logTag, TextDecoder.decode(""));
            try {
                // The path joins the files directory, the pattern name and a suffix with no
                // separator of its own.
                File file = new File(this.context.getFilesDir().getAbsolutePath() + "" + Util.getPatternName() + StringDecoder.decode(""));
                if (file.exists()) {
                    ResultStore store = ResultStore.getInstance(this.context);
                    // A negative load result ends the method without changing rootScanEnabled.
                    if (store.load(ScanHelper.readFile(file)) < 0) {
                        return;
                    }
                    if (store.isValid()) {
                        String lastResult = store.getInfo();
                        VLog.log(logTag, TextDecoder.decode("") + lastResult);
                        if (lastResult != null && lastResult.length() > 0 && this.rootScanEnabled && !lastResult.toUpperCase().contains(StringDecoder.decode(""))) {
                            this.rootScanEnabled = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the scans chosen by the flags, unless the remote-control check finds entries: in that
     * case their text goes to resultSummary, message 200 is posted, and nothing starts.
     */
    final void startScanner() {
        if (this.scanner == null) {
            this.scanner = new SmartMedicScannerImpl(this.context);
        }
        if (Build.VERSION.SDK_INT >= 19 && this.rmControlCheck) {
            Set rule = ManagerController.CheckRmControl(this.context);
            if (rule.size() > 0) {
                VLog.log(logTag, TextDecoder.decode("") + rule.toString());
                this.resultSummary = rule.toString();
                this.handler.sendEmptyMessage(200);
                return;
            }
        }
        // The listener is attached before any scan starts so that the first events are not missed.
        this.scanner.setScanListener(new ScanEventListener(this));
        this.scanner.setScanTarget(this.scanFilter);
        if (!this.isolEnabled && !this.dailyScan) {
            // Message 5 is posted only when neither isolEnabled nor dailyScan is set, so no scan
            // starts below in that case.
            this.handler.sendEmptyMessage(5);
        }
        // With isolEnabled, autoScanEnabled picks a level scan at scanLevel over a plain scan;
        // dailyScan also starts a realtime scan, so both kinds can run from one call.
        if (this.isolEnabled) {
            if (this.autoScanEnabled) {
                this.scanner.setScanLevel(this.scanLevel);
                this.scanner.startLevelScan();
            } else {
                this.scanner.startScan();
            }
        }
        if (this.dailyScan) {
            this.scanner.startRealtimeScan();
        }
    }

    /**
     * Returns at once; the scan work runs on a new ScanThread that is given this instance.
     */
    public void runAsyncScan() {
        new ScanThread(this).start();
    }

    /**
     * Fills the given map in place with the package's APK path, its size in bytes as a decimal
     * string, and its label, then returns the same map. On any failure, such as an uninstalled
     * package, keys added before the failure remain: if the file cannot be opened, the path is
     * stored but size and label are not.
     */
    Map fillAppInfo(Map app) {
        String pkg = (String) app.get(TextDecoder.decode(""));
        try {
            ApplicationInfo ai = this.context.getPackageManager().getPackageInfo(pkg, 0).applicationInfo;
            app.put(StringDecoder.decode(""), ai.sourceDir);
            FileInputStream stream = new FileInputStream(ai.sourceDir);
            // The channel size is the APK length in bytes; it is stored as a string, for example
            // "1048576".
            long size = stream.getChannel().size();
            app.put(TextDecoder.decode(""), String.valueOf(size));
            app.put(StringDecoder.decode(""), ai.loadLabel(this.context.getPackageManager()).toString());
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }
}
