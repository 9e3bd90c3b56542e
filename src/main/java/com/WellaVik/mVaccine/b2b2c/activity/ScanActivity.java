/*
 * Runs an Android security-check screen. It reads many launch options from the starting Intent,
 * prepares the native engine and an optional bound isolation service, and then starts a
 * ScanWorkerThread. startScan runs an optional remote-control check, a rooting check and then the
 * engine scan, blocking its thread in sleep loops until scanState and scanner.isScanning() let it
 * finish. Outcomes reach the UI only as integer message codes sent to the Handler, and layouts,
 * views and strings are all resolved by name at run time through getResourceId. A static DBManager
 * and a static listener are shared beyond any one instance, and ResultLogActivity's answer is
 * passed back before this activity finishes.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ProgressWheel;
import com.WellaVik.mVaccine.b2b2c.util.ScanHelper;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;
import com.WellaVik.mVaccine.b2b2c.util.StringLookupS;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.ScanResultListener;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import store.ResultStore;

/**
 * Covers deprecated platform APIs used here, such as ProgressDialog and the
 * BitmapDrawable(InputStream) constructor.
 */
@SuppressWarnings("deprecation")
public final class ScanActivity extends Activity {
    /**
     * Request code for ResultLogActivity; onActivityResult matches on it to forward the child's
     * result code and finish.
     */
    public static final int REQUEST_RESULT_LOG = 777;

    /**
     * Values of scanState. startScan waits while it is STATE_PENDING and scans once it is
     * STATE_DONE; a value of 2, which has no constant, makes startScan return without scanning.
     */
    private static final int STATE_PENDING = 0;
    private static final int STATE_DONE = 1;
    /**
     * Bit mask tested against scanFlags: with scanFlags 3, 3 & 2 == 2, so the isolation-service
     * steps apply; with scanFlags 1 the result is 0 and they are skipped.
     */
    private static final int MAGISK_FLAG = 2;

    /**
     * Static, so one database handle outlives each activity instance; onCreate creates it only
     * when it is null, and onDestroy closes it.
     */
    static DBManager dbManager;
    static String LOG_TAG = "";
    /**
     * Set through SetScanListener; being static, it can be registered before any instance exists
     * and stays until replaced.
     */
    static ScanResultListener scanListener;
    static ReentrantLock lock = new ReentrantLock();

    private String scanTarget;
    SmartMedicScannerImpl scanner;
    SmartMedicUpdater updater;

    Button scanButton;

    ArrayList scanItems;
    Map infoMap;

    long scanStartTime;

    AlertDialog exitDialog;
    private AlertDialog warningDialog;
    private AlertDialog infoDialog;

    TextView titleText;
    TextView messageText;
    TextView summaryText;
    TextView detailText;

    Handler handler;

    /**
     * Mode flags read from the Intent; startScan runs the rooting check only when engineEnabled is
     * true and at least one of them is set, and onCreate sets dualEngineMode when engineEnabled is
     * true and none of them is set.
     */
    private boolean rootingMode;
    private boolean dualEngineMode;
    private boolean virusMode;
    private boolean showToast;
    private boolean showWarning;
    private boolean showDialogs;
    private boolean patternCheck;
    private String appPackage;
    private String pendingPath;
    private boolean initialized;
    private boolean useRooting;
    private boolean updateAvailable;
    boolean showVirusWarning;
    boolean showVirusInfo;

    private boolean rmControlEnabled;
    /**
     * Bit field from the Intent, copied into SmartMedicJni.checkSUFile before each rooting check;
     * its MAGISK_FLAG bit enables binding to and querying the isolation service.
     */
    private int scanFlags;
    private boolean engineEnabled;
    private boolean scanSystem;
    private String rawResult;
    /**
     * Copied into SmartMedicJni.rooting_DelayExit just before the rooting check; defaults to 0
     * when the extra is absent.
     */
    private int rootingDelayExit;

    boolean resultSaved;
    /**
     * Set by showExitDialog; the dual-engine logging loop in startScan reads it every 500 ms and
     * stops the scanner while it is still scanning.
     */
    boolean scanAborted;
    boolean autoClose;
    private boolean forceScan;
    private boolean showProgress;
    private boolean showResultDetail;
    boolean showResultPage;
    private int scanMode;
    int scanType;
    String logPrefix;
    boolean bDualEngine;
    boolean runScan;
    boolean finishOnDone;
    /**
     * Polled once a second by startScan's wait loop and changed elsewhere to release it; see the
     * STATE_ constants for the values it acts on.
     */
    int scanState;
    String updateMessage;
    String versionText;
    String scanMessage;
    boolean isUpdating;
    boolean updateRequested;
    boolean updateCheckRequested;
    boolean stopRequested;
    boolean scannerStarted;
    boolean cancelled;
    String engineVersion;
    int progressStep;
    TextView counterText;
    boolean exitRequested;
    int counter;
    int detectedCount;
    boolean paused;
    int totalItems;
    Button cancelButton;
    String scanReport;
    boolean autoUpdate;
    String logFilter;
    String rootingAppName;
    boolean isRooted;
    Dialog baseDialog;
    IMvcIsolService isolService;
    /**
     * Checked before every use of isolService and before unbinding in onDestroy.
     */
    boolean serviceBound;
    private ServiceConnection serviceConnection;
    boolean autoStart;
    boolean logEnabled;
    boolean hideScanButton;
    boolean fullScan;
    String scanSource;
    boolean showResultLog;
    String reportPath;
    ProgressWheel progressWheel;
    /**
     * progressMaxTerm turns progressValue out of totalItems into degrees of arc and a percentage
     * for the wheel.
     */
    int progressValue;
    ProgressDialog progressDialog;

    /**
     * Does the whole scan on the calling thread: an optional remote-control check, engine
     * readiness, the rooting check, a wait for scanState to leave STATE_PENDING, and then the
     * engine scan, polled every 500 ms. Its sleep loops block until the scan ends, so it must not
     * run on the main thread. Every early exit reports through a handler message code rather than
     * a return value.
     */
    final void startScan() {
        boolean isDeviceInited;

        // A new scanner is created on every call, so a restarted scan does not reuse the listener
        // or target of an earlier run.
        scanner = new SmartMedicScannerImpl(this);
        Set checkRmControl;

        // On API 19 and above with rmControlEnabled, any entry returned by CheckRmControl stops
        // the scan before the engine is touched. The entries are kept in scanReport and code 200
        // is sent. Because && short-circuits, CheckRmControl is not called when either earlier
        // test fails.
        if (Build.VERSION.SDK_INT >= 19 && rmControlEnabled && (checkRmControl = ManagerController.CheckRmControl(getApplicationContext())).size() > 0) {
            VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + checkRmControl.toString());
            scanReport = checkRmControl.toString();
            handler.sendEmptyMessage(200);
            return;
        }

        // The listener and target are set before the scanner starts, and the listener holds this
        // activity so results can reach its fields.
        scanner.setScanListener(new ScanActivityListener(this));
        scanner.setScanTarget(scanTarget);

        VLog.log(LOG_TAG, StringLookupS.lookup((Object) ""));
        // When the engine is not ready, the whole block is skipped and only code 92 is sent at the
        // end.
        isDeviceInited = SmartMedic.isEngineReady(getApplicationContext(), true);
        if (isDeviceInited) {
            // Reset before the rooting check so the wait loop below holds until the check, or
            // another thread, sets a final state.
            scanState = STATE_PENDING;

            // Without the engine enabled or any mode flag set, scanState goes straight to
            // STATE_DONE and the scan goes ahead without waiting.
            if (engineEnabled && (rootingMode || dualEngineMode || virusMode)) {
                if (showProgress) {
                    handler.sendEmptyMessage(15);
                }

                // Output slot for checkRooting; element 0 is read afterwards as the detected app
                // name.
                String[] strArr = new String[2];
                // These static JNI fields are written just before checkRooting, so the native
                // check uses this launch's values.
                SmartMedicJni.checkSUFile = scanFlags;
                SmartMedicJni.rooting_DelayExit = rootingDelayExit;

                String rootResult = scanner.checkRooting(scanSystem, strArr);

                // A result below 1 can still be replaced when the service is bound, the
                // MAGISK_FLAG bit is set and ScanHelper reports the service active.
                // Integer.parseInt requires the result to be a decimal number string.
                if (Integer.parseInt(rootResult) < 1 && serviceBound && (scanFlags & MAGISK_FLAG) == MAGISK_FLAG && ScanHelper.checkMvcServiceActive(this.isolService)) {
                    rootResult = StringDecoder.decode((Object) "");
                }

                // When Global.checkRootProcess is false, one specific result value is mapped to
                // another before the app name is resolved.
                if (!Global.checkRootProcess && StringLookupS.lookup((Object) "").equals(rootResult)) {
                    rootResult = StringDecoder.decode((Object) "");
                }

                // Keeps the native check's app name only when it is non-empty; otherwise
                // rootingAppName keeps its earlier value, the empty string by default.
                if (!strArr[0].isEmpty() && !strArr[0].equals("")) {
                    this.rootingAppName = strArr[0];
                    if (Global.debug) {
                        new StringBuilder().append(StringLookupS.lookup((Object) "")).append(this.rootingAppName);
                    }
                }

                // Because && short-circuits, the CommonUtil lookup and the reassignment of
                // rootingAppName happen only when rootResult equals the compared value. If the
                // lookup then finds no name, rootResult is replaced and rootingAppName is left
                // null.
                if (StringDecoder.decode((Object) "").equals(rootResult) && (this.rootingAppName = CommonUtil.findRootingAppName(getApplicationContext(), this.rootingAppName)) == null) {
                    rootResult = StringLookupS.lookup((Object) "");
                }

                // scanReport joins the final result and the app name with a separator; a null name
                // is appended as the text "null".
                this.scanReport = new StringBuilder().append(rootResult).append(StringDecoder.decode((Object) "")).append(this.rootingAppName).toString();
                // Dispatch on the numeric result. A value of 0 or less sets STATE_DONE, so the
                // wait loop passes at once. The values 3 and 4 send their own codes and end the
                // method. Any other value sends a code chosen by the first mode flag set; only the
                // rootingMode branch returns, while the dualEngineMode and virusMode branches fall
                // through to the wait loop with scanState still pending.
                if (Integer.parseInt(rootResult) <= 0) {
                    scanState = STATE_DONE;
                } else if (Integer.parseInt(rootResult) == 3) {
                    handler.sendEmptyMessage(94);
                    return;
                } else if (Integer.parseInt(rootResult) == 4) {
                    handler.sendEmptyMessage(93);
                    return;
                } else if (rootingMode) {
                    handler.sendEmptyMessage(98);
                    return;
                } else if (dualEngineMode) {
                    handler.sendEmptyMessage(96);
                } else if (virusMode) {
                    handler.sendEmptyMessage(95);
                }
            } else {
                scanState = STATE_DONE;
            }

            // Block until another thread moves the state on.
            while (scanState == STATE_PENDING) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception e3) {
                }
            }

            VLog.log(LOG_TAG, StringLookupS.lookup((Object) ""));
            // State 2 ends the method here, so no scan runs and no further message is sent.
            if (scanState == 2) {
                return;
            }

            // Code 5 is sent only when neither runScan nor finishOnDone is set.
            if (!runScan && !finishOnDone) {
                handler.sendEmptyMessage(5);
            }

            scanStartTime = System.currentTimeMillis();
            if (Global.debug) {
                StringDecoder.decode((Object) "");
                new StringBuilder().append(StringLookupS.lookup((Object) "")).append(scanStartTime);
            }

            // Without runScan no scan is started, and the polling loop below ends at once unless
            // the scanner is already scanning.
            if (runScan) {
                if (!bDualEngine) {
                    scanner.startScan();
                } else {
                    // The scan mode is applied only on the dual-engine path, before the scan
                    // starts.
                    scanner.setScanMode(scanMode);
                    if (logEnabled) {
                        scanner.startScan();

                        // Unlike the general loop below, this loop also honours scanAborted, so
                        // showExitDialog can stop a scan started here within about 500 ms.
                        while (scanner.isScanning()) {
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }

                            if (scanner.isScanning() && this.scanAborted) {
                                scanner.stopScan();
                            }
                        }
                        System.currentTimeMillis();
                    } else {
                        scanner.startScan();
                    }
                }
            }

            // Waits for any running scan; an interrupt is printed and the loop keeps polling.
            while (scanner.isScanning()) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e4) {
                    e4.printStackTrace();
                }
            }
            // With finishOnDone, the report is saved only after scanning has stopped.
            if (finishOnDone) {
                scanner.saveReport();
            }
            return;
        }
        handler.sendEmptyMessage(92);
    }

    /**
     * Stops any running scan, then asks the user through a non-cancellable dialog whose positive
     * button runs ScanContinueListener and whose negative button runs ScanRestartClickListener.
     */
    final void showExitDialog() {
        // Both flags are set before stopScan, so polling code that reads them sees the request
        // even when no scanner has started.
        this.stopRequested = true;
        this.scanAborted = true;
        if (Global.debug) {
            StringDecoder.decode((Object) "");
        }
        // stopScan is called only on a scanner that exists and is marked as started; otherwise
        // only the flags change.
        if (this.scanner != null && this.scannerStarted) {
            if (Global.debug) {
                new StringBuilder().append(StringLookupS.lookup((Object) "")).append(this.scanner);
            }
            if (Global.debug) {
                new StringBuilder().append(StringDecoder.decode((Object) "")).append(this.scannerStarted);
            }

            this.scanner.stopScan();
        }

        // Titles and labels are looked up by resource name, so a missing name yields id 0 and
        // getString throws Resources.NotFoundException. Because cancelling is turned off, neither
        // back nor an outside touch can dismiss the dialog, and one of the two buttons must be
        // chosen.
        this.exitDialog = new AlertDialog.Builder(this)
                .setTitle(getString(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) ""))))
                .setMessage(getString(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) ""))))
                .setCancelable(false)
                .setPositiveButton(getString(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) ""))), new ScanContinueListener(this))
                .setNegativeButton(getString(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) ""))), new ScanRestartClickListener(this))
                .create();

        // Showing a dialog for an activity that is finishing can fail for lack of a valid window,
        // so it is skipped in that case.
        if (!isFinishing() && this.exitDialog != null) {
            this.exitDialog.show();
        }
    }

    /**
     * Fills the three result views from string resources; the views must already be looked up,
     * which onCreate does before calling this.
     */
    private void setResultTexts() {
        this.titleText.setText(getString(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) ""))));
        this.messageText.setText(getString(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) ""))));
        this.summaryText.setText(getString(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) ""))));
    }

    /**
     * Sets defaults that onCreate later overwrites from the Intent. The handler and the service
     * connection are created here so they exist before any message is sent or the service is
     * bound.
     */
    public ScanActivity() {
        this.rootingMode = false;
        this.dualEngineMode = false;
        this.virusMode = false;
        this.showToast = true;
        this.showWarning = true;
        this.bDualEngine = false;
        this.logPrefix = "";
        this.scanType = 1;
        this.scanMode = 1;
        this.rawResult = "";
        this.isUpdating = false;
        this.updateRequested = false;
        this.updateCheckRequested = false;
        this.scannerStarted = false;
        this.stopRequested = false;
        this.cancelled = false;
        this.scanState = STATE_PENDING;
        this.scanAborted = false;

        this.updateMessage = "";
        this.versionText = "";
        this.engineVersion = "";
        this.rootingAppName = "";
        this.scanReport = "";

        this.isRooted = false;
        this.baseDialog = null;
        this.counterText = null;

        this.progressStep = 0;
        this.exitRequested = false;

        this.cancelButton = null;

        this.autoStart = false;
        this.logEnabled = false;
        this.hideScanButton = false;
        this.fullScan = false;
        this.scanSource = "";

        this.resultSaved = false;
        this.reportPath = "";

        this.showDialogs = true;
        this.patternCheck = false;

        // Background work reaches the UI only through this handler, as integer codes handled by
        // ScanDialogs.
        this.handler = new ScanDialogs(this);

        this.serviceConnection = new ScanServiceConnection(this);
    }

    public static void SetScanListener(ScanResultListener listener) {
        scanListener = listener;
    }

    /**
     * Reads an image from a class-path resource, named by a fixed prefix plus the given name, and
     * wraps it in a BitmapDrawable.
     */
    public static Drawable loadDrawable(Class cls, String name) {
        InputStream resourceAsStream = cls.getResourceAsStream(StringLookupS.lookup((Object) "") + name);
        Drawable loadIMG3M = new BitmapDrawable(resourceAsStream);

        return loadIMG3M;
    }

    /**
     * Runs the requested engine update steps in order, opening and closing them with codes 10 and
     * 11 on the handler. Afterwards it may send 13 or 9 for the virus info and warning.
     */
    final void finishUpdates() {
        VLog.log(LOG_TAG, StringDecoder.decode((Object) ""));

        // With both updateAvailable and isUpdating set, code 10 opens here, and the matching 11 is
        // sent after all the steps.
        if (this.updateAvailable && this.isUpdating) {
            handler.sendEmptyMessage(10);
        }

        // The updater gets the handler before any update call, so it can post its own progress.
        this.updater.setUpdateHandler(handler);
        if (this.bDualEngine) {
            handler.sendEmptyMessage(10);
            this.updater.isUpdateComplete();
            handler.sendEmptyMessage(11);
        }

        // A network failure is only printed, and code 11 is still sent, so every step that was
        // opened is also closed.
        if (this.updateRequested) {
            try {
                this.updater.updateEngine();
            } catch (NetworkNotAvailableException e) {
                e.printStackTrace();
            }

            handler.sendEmptyMessage(11);
        }

        if (this.updateCheckRequested) {
            try {
                this.updater.isUpdateAvailable();
            } catch (NetworkNotAvailableException e2) {
                e2.printStackTrace();
            }
            handler.sendEmptyMessage(11);
        }

        if (this.updateAvailable && this.isUpdating) {
            handler.sendEmptyMessage(11);
        }

        try {
            // Each follow-up message needs no update in progress, an available update, its own
            // Intent flag and a device language different from a fixed value. Any exception here,
            // including a NullPointerException if Util.getLanguage returns null, is printed and
            // skips the remaining check.
            if (!this.isUpdating && this.updateAvailable && this.showVirusInfo && !Util.getLanguage().equals(StringLookupS.lookup((Object) ""))) {
                handler.sendEmptyMessage(13);
            }
            if (!this.isUpdating && this.updateAvailable && this.showVirusWarning && !Util.getLanguage().equals(StringDecoder.decode((Object) ""))) {
                handler.sendEmptyMessage(9);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) ""));
    }

    /**
     * Reports result code 1001 through ActivityLauncher, then opens ResultLogActivity for a
     * result, passing the origin flag, the log filter and two display flags. Its answer arrives in
     * onActivityResult under REQUEST_RESULT_LOG.
     */
    final void openResultLog(boolean isFromResult) {
        if (Global.debug) {
            StringLookupS.lookup((Object) "");
        }
        ActivityLauncher.finishWithResult(this, 1001, new String[0]);
        Intent intent = new Intent(this, ResultLogActivity.class);
        intent.putExtra(StringDecoder.decode((Object) ""), isFromResult);
        intent.putExtra(StringLookupS.lookup((Object) ""), this.logFilter);
        intent.putExtra(StringDecoder.decode((Object) ""), this.showResultDetail);
        intent.putExtra(StringLookupS.lookup((Object) ""), this.showResultLog);

        startActivityForResult(intent, REQUEST_RESULT_LOG);
    }

    /**
     * Returns true only when the MAGISK_FLAG bit is set in scanFlags, the service is bound and the
     * remote call says so; an unbound service or a RemoteException leaves the answer false.
     */
    private boolean isMagiskPresent() {
        boolean isMagiskPresent = false;
        boolean isIsolEnabled = false;

        if ((this.scanFlags & MAGISK_FLAG) == MAGISK_FLAG) {
            isIsolEnabled = true;
        }

        if (isIsolEnabled) {
            if (this.serviceBound) {
                try {
                    isMagiskPresent = this.isolService.isMagiskPresent();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                VLog.log(LOG_TAG, StringLookupS.lookup((Object) ""));
            }
            VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + isMagiskPresent);
        }
        return isMagiskPresent;
    }

    /**
     * Turns the engine off for this launch when a stored pattern file holds info text that lacks a
     * required marker. It acts only when patternCheck is set, the file exists, ResultStore loads
     * it with a non-negative status and reports it valid. Any exception is printed, and
     * engineEnabled keeps its value.
     */
    final void checkPatternFile() {
        if (!this.patternCheck) {
            return;
        }

        VLog.log(LOG_TAG, StringLookupS.lookup((Object) ""));
        try {
            String absolutePath = getFilesDir().getAbsolutePath();
            // The path joins the files directory directly to the pattern name and a suffix; no
            // separator is added here.
            String patternName = absolutePath + "" + Util.getPatternName() + StringDecoder.decode((Object) "");
            File file = new File(patternName);
            if (file.exists()) {
                ResultStore resultStore = ResultStore.getInstance(getApplicationContext());
                if (resultStore.load(ScanHelper.readFile(file)) >= 0) {
                    if (resultStore.isValid()) {
                        String value = resultStore.getInfo();
                        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + value);
                        // The info is upper-cased before the marker test, and null or empty info
                        // never turns the engine off.
                        if (value != null && value.length() > 0 && this.engineEnabled && !value.toUpperCase().contains(StringDecoder.decode((Object) ""))) {
                            this.engineEnabled = false;
                            return;
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads the screen size in pixels from the base context's display metrics; a toast shows it
     * only when Global.debug is set.
     */
    void DeviceInfo() {
        DisplayMetrics dm = this.getBaseContext().getResources().getDisplayMetrics();
        int Width = dm.widthPixels;
        int Height = dm.heightPixels;
        if (Global.debug) {
            StringDecoder.decode((Object) "");
            new StringBuilder().append(StringLookupS.lookup((Object) "")).append(Width).append(StringDecoder.decode((Object) "")).append(Height);
        }
        if (Global.debug) {
            Toast.makeText(this.getBaseContext(), StringLookupS.lookup((Object) "") + Width + StringDecoder.decode((Object) "") + Height, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks a resource up by type and name in this package at run time. Resources.getIdentifier
     * returns 0 when nothing matches, so callers get 0 rather than an exception.
     */
    public int getResourceId(String type, String name) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * Uses the package name already in the map to add the APK path, its size in bytes as a string,
     * and the app label. The same map is changed and returned. On any failure, such as an unknown
     * package, entries written before the failure stay and the map is still returned.
     */
    Map loadBaseInfo(Map map) {
        String packageName = (String) map.get(StringDecoder.decode((Object) ""));

        try {
            ApplicationInfo applicationInfo = getPackageManager().getPackageInfo(packageName, 0).applicationInfo;

            map.put(StringLookupS.lookup((Object) ""), applicationInfo.sourceDir);
            // The stream is opened only to read the file size from its channel; try-with-resources
            // closes it even when size() fails.
            try (FileInputStream in = new FileInputStream(applicationInfo.sourceDir)) {
                map.put(StringDecoder.decode((Object) ""), String.valueOf(in.getChannel().size()));
            }
            map.put(StringLookupS.lookup((Object) ""), applicationInfo.loadLabel(getPackageManager()).toString());
            return map;
        } catch (Exception e2) {
            e2.printStackTrace();
            return map;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Global.debug) {
            new StringBuilder().append(StringLookupS.lookup((Object) "")).append(resultCode);
        }
        if (Global.debug) {
            new StringBuilder().append(StringDecoder.decode((Object) "")).append(requestCode);
        }
        switch (requestCode) {
            case REQUEST_RESULT_LOG:
                setResult(resultCode);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        if (Global.debug) {
            StringLookupS.lookup((Object) "");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 1) {
            setContentView(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) "")));
        } else if (newConfig.orientation == 2) {
            setContentView(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) "")));
        }
        if (Global.debug) {
            new StringBuilder().append(StringDecoder.decode((Object) "")).append(this.hideScanButton);
        }

        titleText = (TextView) findViewById(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) "")));
        messageText = (TextView) findViewById(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) "")));
        summaryText = (TextView) findViewById(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) "")));
        detailText = (TextView) findViewById(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) "")));
        scanButton = (Button) findViewById(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) "")));
        scanButton.setEnabled(false);
        scanButton.setFocusable(false);
        scanButton.setClickable(false);
        scanButton.setSoundEffectsEnabled(false);
        scanButton.setOnClickListener(new ScanStartClickListener(this));

        if (this.hideScanButton) {
            scanButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is chosen from the system configuration's orientation, 1 for portrait and 2
        // for landscape; any other value sets no content view, and the findViewById calls below
        // would then return null.
        if (Resources.getSystem().getConfiguration().orientation == 1) {
            setContentView(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) "")));
        } else if (Resources.getSystem().getConfiguration().orientation == 2) {
            setContentView(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) "")));
        }
        if (dbManager == null) {
            // Created once per process with database version 2; later instances reuse it.
            dbManager = DBManager.getInstance(getApplicationContext(), StringLookupS.lookup((Object) ""), null, 2);
        }
        // The list is cleared on every create, before any pending app is inserted further down.
        dbManager.deleteVList();
        CommonUtil.isRunFgOrBg = true;

        Intent intent = getIntent();
        // Copied into SmartMedic before init runs; patternCheck still holds its constructor value
        // at this point.
        showDialogs = intent.getBooleanExtra(StringDecoder.decode((Object) ""), true);

        SmartMedic.showDialogs = showDialogs;
        SmartMedic.patternCheck = patternCheck;
        // Init failures are only printed; the loaded check below decides whether to go on.
        try {
            SmartMedic.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        VLog.log(LOG_TAG, StringLookupS.lookup((Object) ""));
        // Without the native library nothing can run, so the activity reports 1000 and finishes
        // before the updater is created.
        if (!SmartMedicJni.loaded) {
            ActivityLauncher.finishWithResult(this, 1000, new String[0]);
            finish();
            return;
        }

        updater = new SmartMedicUpdaterImpl(this);

        scanButton = (Button) findViewById(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) "")));
        scanButton.setEnabled(false);
        scanButton.setFocusable(false);
        scanButton.setClickable(false);
        scanButton.setSoundEffectsEnabled(false);
        scanButton.setOnClickListener(new ScanButtonListener(this));

        titleText = (TextView) findViewById(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) "")));
        messageText = (TextView) findViewById(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) "")));
        summaryText = (TextView) findViewById(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) "")));
        detailText = (TextView) findViewById(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) "")));

        // Each option has a default that is used when the extra is absent; the getStringExtra
        // values may be null.
        useRooting = intent.getBooleanExtra(StringDecoder.decode((Object) ""), false);
        updateAvailable = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), true);
        this.showVirusInfo = intent.getBooleanExtra(StringDecoder.decode((Object) ""), true);
        showVirusWarning = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), true);
        engineEnabled = intent.getBooleanExtra(StringDecoder.decode((Object) ""), true);
        showResultLog = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), true);
        scanFlags = intent.getIntExtra(StringDecoder.decode((Object) ""), 0);
        runScan = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), true);
        finishOnDone = intent.getBooleanExtra(StringDecoder.decode((Object) ""), false);

        forceScan = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), false);
        autoClose = intent.getBooleanExtra(StringDecoder.decode((Object) ""), true);
        showProgress = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), false);
        rootingMode = intent.getBooleanExtra(StringDecoder.decode((Object) ""), false);
        dualEngineMode = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), false);
        virusMode = intent.getBooleanExtra(StringDecoder.decode((Object) ""), false);
        this.logFilter = intent.getStringExtra(StringLookupS.lookup((Object) ""));
        showResultDetail = intent.getBooleanExtra(StringDecoder.decode((Object) ""), true);
        scanSystem = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), true);
        showResultPage = intent.getBooleanExtra(StringDecoder.decode((Object) ""), true);
        showToast = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), true);
        showWarning = intent.getBooleanExtra(StringDecoder.decode((Object) ""), true);
        bDualEngine = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), false);
        autoStart = intent.getBooleanExtra(StringDecoder.decode((Object) ""), false);
        autoUpdate = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), true);

        fullScan = intent.getBooleanExtra(StringDecoder.decode((Object) ""), false);
        scanSource = intent.getStringExtra(StringLookupS.lookup((Object) ""));
        resultSaved = intent.getBooleanExtra(StringDecoder.decode((Object) ""), false);
        reportPath = intent.getStringExtra(StringLookupS.lookup((Object) ""));
        logEnabled = intent.getBooleanExtra(StringDecoder.decode((Object) ""), true);
        this.logPrefix = intent.getStringExtra(StringLookupS.lookup((Object) ""));

        this.scanType = intent.getIntExtra(StringDecoder.decode((Object) ""), 1);
        this.scanMode = intent.getIntExtra(StringLookupS.lookup((Object) ""), 1);
        this.rootingDelayExit = intent.getIntExtra(StringDecoder.decode((Object) ""), 0);
        this.rmControlEnabled = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), false);

        // A supplied string replaces the updater's server URL; null keeps its default.
        this.rawResult = intent.getStringExtra(StringDecoder.decode((Object) ""));
        String str = this.rawResult;
        if (str != null) {
            updater.setUpdateServerUrl(str);
        }

        Context context = getApplicationContext();

        // A ready engine, detected through a flag file or through isEngineReady depending on
        // usesFlagFile, turns bDualEngine off before the checks below read it.
        if (SmartMedic.usesFlagFile(getApplicationContext())) {
            if (new File(ScanHelper.getFilesPath(context) + StringLookupS.lookup((Object) "")).exists()) {
                this.bDualEngine = false;
                VLog.log(LOG_TAG, StringDecoder.decode((Object) ""));
            }
        } else {
            if (SmartMedic.isEngineReady(getApplicationContext())) {
                this.bDualEngine = false;
                VLog.log(LOG_TAG, StringDecoder.decode((Object) ""));
            }
        }

        // In dual-engine mode, automatic start is turned off when logging is on; logEnabled is
        // already true inside this branch.
        if (this.bDualEngine && autoStart && logEnabled) {
            this.logEnabled = true;
            this.autoStart = false;
        }

        if (this.bDualEngine) {
            Global.bDualEngine = true;
        }

        this.hideScanButton = intent.getBooleanExtra(StringLookupS.lookup((Object) ""), false);
        Global.bShowToast = this.showToast;
        Global.bShowWarning = this.showWarning;
        // The service is bound only with the engine enabled and the MAGISK_FLAG bit set, which is
        // why every use of isolService also checks serviceBound.
        if (this.engineEnabled && (MAGISK_FLAG & this.scanFlags) == MAGISK_FLAG) {
            ScanHelper.bindIsolService(getApplicationContext(), this.serviceConnection);
        }

        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.updateAvailable);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.showVirusInfo);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.showVirusWarning);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.engineEnabled);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.scanFlags);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.runScan);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.finishOnDone);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.forceScan);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.autoClose);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.showProgress);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.showResultDetail);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.scanSystem);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.showResultPage);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.showToast);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.showWarning);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.fullScan);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.scanSource);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.bDualEngine);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.autoStart);
        VLog.log(LOG_TAG, StringLookupS.lookup((Object) "") + this.logEnabled);
        VLog.log(LOG_TAG, StringDecoder.decode((Object) "") + this.showDialogs);

        // A null filter becomes the empty string, so the extra passed to ResultLogActivity is
        // never null.
        if (this.logFilter == null || this.logFilter.equals("")) {
            this.logFilter = "";
        }
        if (this.hideScanButton) {
            this.scanButton.setVisibility(View.GONE);
        }

        // With the engine enabled and no mode chosen, dualEngineMode becomes the default, so
        // startScan still runs the rooting check.
        if (this.engineEnabled && !this.rootingMode && !this.dualEngineMode && !this.virusMode) {
            this.dualEngineMode = true;
        }

        setResultTexts();
        this.scanTarget = this.forceScan ? "" : "";

        this.appPackage = intent.getStringExtra(StringLookupS.lookup((Object) ""));
        this.pendingPath = intent.getStringExtra(StringDecoder.decode((Object) ""));

        // An app path in the Intent adds the app to the list, unless it is already there, and
        // sends code 97. onCreate then returns without setting up the progress wheel or starting
        // the worker.
        if (this.pendingPath != null && !"".equals(this.pendingPath)) {
            if (!dbManager.checkVList(this.appPackage)) {
                dbManager.insertVList("", this.appPackage, this.pendingPath, StringLookupS.lookup((Object) ""));
            }
            handler.sendEmptyMessage(97);
            return;
        }

        this.progressWheel = (ProgressWheel) findViewById(getResourceId(StringDecoder.decode((Object) ""), StringLookupS.lookup((Object) "")));
        this.progressWheel.setText(StringDecoder.decode((Object) ""));

        // When either CommonUtil flag shows another scan screen, this one shows a toast, reports
        // 1000 and finishes rather than starting a second worker.
        if (CommonUtil.isRunFromScanActivity || CommonUtil.isRunFromBackgroundScanActivity) {
            Toast.makeText(this, getString(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) ""))), Toast.LENGTH_SHORT).show();
            ActivityLauncher.finishWithResult(this, 1000, new String[0]);
            finish();
            return;
        }
        // The worker is started last, after every field set above is in place.
        new ScanWorkerThread(this).start();
    }

    @Override
    protected void onDestroy() {
        if (this.exitDialog != null) {
            AlertDialog alertDialog = this.exitDialog;

            alertDialog.dismiss();

        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        if (this.baseDialog != null) {
            this.baseDialog.dismiss();
        }
        if (dbManager != null) {
            dbManager.closeDatabase();
        }
        if (this.serviceConnection != null && this.serviceBound) {
            getApplicationContext().unbindService(this.serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (Global.debug) {
            StringDecoder.decode((Object) "");
        }
        super.onPause();
        // Passing 0 for both animations turns off the transition when the screen pauses.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onRestart() {
        if (Global.debug) {
            StringDecoder.decode((Object) "");
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        if (Global.debug) {
            StringLookupS.lookup((Object) "");
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        if (Global.debug) {
            StringLookupS.lookup((Object) "");
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (Global.debug) {
            StringDecoder.decode((Object) "");
        }
        super.onStop();
    }

    /**
     * Turns progressValue out of totalItems into an arc and a percentage: 25 of 100 gives 0.25 *
     * 360 = 90.0 degrees and 25%. The division is done in float, and only the percentage is
     * truncated to int, so 1 of 3 gives about 120 degrees and 33. The wheel is fetched again on
     * each call, so it stays current after onConfigurationChanged replaces the layout.
     */
    public void progressMaxTerm() {

        this.progressWheel = (ProgressWheel) findViewById(getResourceId(StringLookupS.lookup((Object) ""), StringDecoder.decode((Object) "")));

        float plusCommaValue = ((float) this.progressValue / this.totalItems) * 360.0f;
        int percentageValue = (int) (((float) this.progressValue / this.totalItems) * 100.0f);
        if (Global.debug) {
            new StringBuilder().append(percentageValue).append(StringLookupS.lookup((Object) ""));
            new StringBuilder().append((float) this.progressValue).append(StringDecoder.decode((Object) ""));
            new StringBuilder().append((float) this.totalItems).append(StringLookupS.lookup((Object) ""));
        }

        this.progressWheel.setProgress(plusCommaValue);
        this.progressWheel.setText(percentageValue + StringDecoder.decode((Object) ""));
    }

}
