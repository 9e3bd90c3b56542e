/*
 * Activity that runs the scan screen. onCreate styles the status bar, loads the layout, clears the
 * vaccine list in the database and copies many options from the launching intent into public
 * fields. initState then adjusts those options and may bind the isolation service through
 * serviceConnection. After SmartMedic starts, the activity either finishes with result 1000 or
 * shows the scanning fragment. setFragment later swaps among the scanning, result and finish
 * fragments, and onDestroy unbinds the service when serviceBound is set.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanFinishFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanResultFragment;
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanningFragment;
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ScanHelper;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public final class UiScanActivity extends Activity {
    /**
     * Step types that setFragment accepts; STATE_FINISH and STATE_FINISH_ALT both lead to the same
     * finish fragment.
     */
    public static final int STATE_SCANNING = 9001;
    public static final int STATE_RESULT = 9002;

    public static final int STATE_FINISH = 9003;
    public static final int STATE_FINISH_ALT = 9004;
    /**
     * Static, so one lock is shared by every instance in the process.
     */
    public static ReentrantLock scanLock = new ReentrantLock();
    public boolean fromNotification;
    public boolean showResult;
    public boolean scanDone;
    public int resultCode;
    public String scanMessage = "";
    public String extraData = "";
    public ImageView iconView;
    public boolean autoScan;
    /**
     * onDestroy unbinds only when this is true, and unbinding a connection that is not bound
     * throws IllegalArgumentException, so it must match the real binding state.
     */
    public boolean serviceBound;
    public String lastMessage;
    public boolean forceScan;
    public boolean autoStart = false;
    public boolean noTrace = false;
    public int scanFlags;
    public String targetPackage = "";
    public boolean showToast = true;
    public boolean showWarning = true;
    public boolean blockScan = false;
    public boolean needRestart = false;
    public boolean checkRoot = false;
    public int scanType = 1;
    public int scanMode = 1;
    public ImageView stopButton;
    public IMvcIsolService service;
    public boolean autoClose;
    public boolean enableLog = true;
    public boolean showDetail;
    public boolean allowScan;
    public boolean isAuthorized = false;
    public boolean showLog;
    public boolean isFromMain;
    public boolean showProgress;
    public boolean needService;
    public boolean skipUpdate;
    public boolean showStatus;
    FragmentTransaction pendingTransaction;
    DBManager dbManager;

    final String logTag = UiScanActivity.class.getSimpleName();
    /**
     * The same connection object is passed to ScanHelper.bindIsolService in initState and to
     * unbindService in onDestroy.
     */
    public ServiceConnection serviceConnection = new ScanServiceConnection(this);

    @Override
    public void onBackPressed() {
        // Back key is ignored on this screen.
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Resolves a resource by name at runtime; getIdentifier returns 0 when nothing matches, and
     * passing 0 to setContentView or findViewById fails.
     */
    public static int getResId(Context context, String path, String name) {
        return context.getResources().getIdentifier(name, path, context.getPackageName());
    }

    /**
     * The resource type comes from a decode call. From API 24 the legacy flag gives the same
     * parsing as the one-argument fromHtml used on older devices.
     */
    public static Spanned getHtmlText(Context context, String name) {
        String hString = context.getString(getResId(context, ScanOption.decode(""), name));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(hString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(hString);
        }
    }

    /**
     * Same version split as getHtmlText, applied to a string the caller already has.
     */
    public static Spanned fromHtml(String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 상태바
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set; the
            // light status bar flag is ignored below API 23.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Color.parseColor throws IllegalArgumentException if the decoded text is not a valid
            // color.
            getWindow().setStatusBarColor(Color.parseColor(StringDecoder.decode("")));
        }
        // The layout must be set before the findViewById calls below, or both views come back
        // null.
        setContentView(getResId(getApplicationContext(), ScanOption.decode(""), StringDecoder.decode("")));

        stopButton = (ImageView) findViewById(getResId(getApplicationContext(), ScanOption.decode(""), StringDecoder.decode("")));
        iconView = (ImageView) findViewById(getResId(getApplicationContext(), ScanOption.decode(""), StringDecoder.decode("")));

        // The click listener would throw NullPointerException if the stop button id did not
        // resolve.
        stopButton.setOnClickListener(new StopButtonListener(this));

        // The database helper opens at version 2, and deleteVList runs on every create, before any
        // intent option is read.
        dbManager = DBManager.getInstance(getApplicationContext(), ScanOption.decode(""), null, 2);
        dbManager.deleteVList();

        Intent getIntent = getIntent();

        // Each extra falls back to the default shown when it is missing. getStringExtra returns
        // null when absent, so targetPackage and extraData can become null and replace their
        // empty-string initializers.
        enableLog = getIntent.getBooleanExtra(StringDecoder.decode(""), true);
        isFromMain = getIntent.getBooleanExtra(ScanOption.decode(""), true);
        showProgress = getIntent.getBooleanExtra(StringDecoder.decode(""), true);
        autoClose = getIntent.getBooleanExtra(ScanOption.decode(""), true);
        needService = getIntent.getBooleanExtra(StringDecoder.decode(""), true);
        showDetail = getIntent.getBooleanExtra(ScanOption.decode(""), true);
        scanFlags = getIntent.getIntExtra(StringDecoder.decode(""), 0);
        allowScan = getIntent.getBooleanExtra(ScanOption.decode(""), true);
        showResult = getIntent.getBooleanExtra(StringDecoder.decode(""), true);
        forceScan = getIntent.getBooleanExtra(ScanOption.decode(""), false);
        skipUpdate = getIntent.getBooleanExtra(StringDecoder.decode(""), false);
        autoStart = getIntent.getBooleanExtra(ScanOption.decode(""), false);
        noTrace = getIntent.getBooleanExtra(StringDecoder.decode(""), false);
        autoScan = getIntent.getBooleanExtra(ScanOption.decode(""), true);
        showStatus = getIntent.getBooleanExtra(StringDecoder.decode(""), true);
        showToast = getIntent.getBooleanExtra(ScanOption.decode(""), true);
        showWarning = getIntent.getBooleanExtra(StringDecoder.decode(""), true);
        blockScan = getIntent.getBooleanExtra(ScanOption.decode(""), false);
        needRestart = getIntent.getBooleanExtra(StringDecoder.decode(""), false);
        showLog = getIntent.getBooleanExtra(ScanOption.decode(""), true);
        checkRoot = getIntent.getBooleanExtra(StringDecoder.decode(""), true);
        targetPackage = getIntent.getStringExtra(ScanOption.decode(""));
        scanType = getIntent.getIntExtra(StringDecoder.decode(""), 1);
        scanMode = getIntent.getIntExtra(ScanOption.decode(""), 1);
        resultCode = getIntent.getIntExtra(StringDecoder.decode(""), 0);
        extraData = getIntent.getStringExtra(ScanOption.decode(""));
        fromNotification = getIntent.getBooleanExtra(StringDecoder.decode(""), false);

        // Must run after all extras are read, because it reads and rewrites enableLog, blockScan,
        // needRestart and autoStart.
        initState();

        // Logged after initState, so these show the adjusted values, not the raw intent values.
        VLog.log(logTag, ScanOption.decode("") + isFromMain);
        VLog.log(logTag, StringDecoder.decode("") + showProgress);
        VLog.log(logTag, ScanOption.decode("") + autoClose);
        VLog.log(logTag, StringDecoder.decode("") + needService);
        VLog.log(logTag, ScanOption.decode("") + scanFlags);
        VLog.log(logTag, StringDecoder.decode("") + allowScan);
        VLog.log(logTag, ScanOption.decode("") + scanDone);
        VLog.log(logTag, StringDecoder.decode("") + showResult);
        VLog.log(logTag, ScanOption.decode("") + forceScan);
        VLog.log(logTag, StringDecoder.decode("") + autoScan);
        VLog.log(logTag, ScanOption.decode("") + showStatus);
        VLog.log(logTag, StringDecoder.decode("") + showToast);
        VLog.log(logTag, ScanOption.decode("") + showWarning);
        VLog.log(logTag, StringDecoder.decode("") + isAuthorized);
        VLog.log(logTag, ScanOption.decode("") + scanMessage);
        VLog.log(logTag, StringDecoder.decode("") + blockScan);
        VLog.log(logTag, ScanOption.decode("") + needRestart);
        VLog.log(logTag, StringDecoder.decode("") + checkRoot);
        VLog.log(logTag, ScanOption.decode("") + enableLog);

        // A failure here is only printed; the SmartMedicJni.loaded check below decides whether the
        // screen continues.
        try {
            SmartMedic.init(UiScanActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        VLog.log(logTag, StringDecoder.decode(""));

        // Without the native library the activity finishes with result code 1000 and an empty
        // array, and returns before any fragment is set.
        if (!SmartMedicJni.loaded) {
            ActivityLauncher.finishWithResult(this, 1000, new String[0]);
            finish();
            return;
        }

        // When the static flag is set, a toast is shown and the activity finishes with the same
        // 1000 result.
        if (CommonUtil.isRunFromUiScanActivity) {
            Toast.makeText(UiScanActivity.this, getString(getResId(getApplicationContext(), ScanOption.decode(""), StringDecoder.decode(""))), Toast.LENGTH_SHORT).show();
            ActivityLauncher.finishWithResult(UiScanActivity.this, 1000, new String[0]);
            finish();
            return;
        }

        // 검사 허가가 나지 않았을 경우 예외처리
        if (!allowScan && !scanDone) {
            // Reached only when allowScan and scanDone are both false. No return is needed,
            // because showing the scanning fragment sits in the else branch.
            Global.ToastMessage(getApplicationContext(), 5);
            ActivityLauncher.finishWithResult(UiScanActivity.this, 1000, new String[0]);
            finish();
        } else {
            // The scanning step ignores the scanType and valType arguments, so 0 and null are
            // passed.
            setFragment(STATE_SCANNING, 0, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Both checks are needed: the connection field is public and could be set to null, and an
        // unbound connection must not be unbound.
        super.onDestroy();
        if (serviceConnection != null) {
            if(serviceBound) {
                getApplicationContext().unbindService(serviceConnection);
            }
        }
    }

    /**
     * Applies intent options to global state and resolves conflicts between them; it returns early
     * unless the service should be bound.
     */
    private void initState() {
        // This is a static field, so the setting reaches SmartMedic as a whole, not just this
        // screen.
        SmartMedic.logEnabled = enableLog;

        // When usesFlagFile is false, hasFlag decides; otherwise the existence of a file under the
        // files path decides. Either hit clears blockScan.
        if (!SmartMedic.usesFlagFile(getApplicationContext())
                ? SmartMedic.hasFlag(getApplicationContext())
                : new File(ScanHelper.getFilesPath(getApplicationContext()) + ScanOption.decode("")).exists()) {
            blockScan = false;
            VLog.log(logTag, StringDecoder.decode(""));
        }

        // This runs after the flag check. For example, blockScan, needRestart and checkRoot all
        // true clears needRestart, but if the flag check already cleared blockScan, needRestart is
        // kept.
        if (blockScan && needRestart && checkRoot) {
            needRestart = false;
        }

        // These are static, so the values stay in effect process-wide until another instance
        // overwrites them.
        Global.bShowToast = showToast;
        Global.bShowWarning = showWarning;

        // Example: needService true with skipUpdate, autoStart and noTrace all false turns
        // autoStart on; any one of those three being true leaves autoStart unchanged.
        if (needService && !skipUpdate && !autoStart && !noTrace) {
            autoStart = true;
        }

        lastMessage = "";

        // Binding needs needService and bit value 2 in scanFlags. For example, scanFlags 3 binds
        // (3 & 2 = 2), while 1 or the default 0 returns without binding.
        if (!needService || (scanFlags & 2) != 2)
            return;

        ScanHelper.bindIsolService(getApplicationContext(), serviceConnection);
    }

    /**
     * The scanType parameter hides the field of the same name, and only the finish states use it
     * and valType. Any other stepType does nothing.
     */
    public void setFragment(int stepType, int scanType, int[] valType) {
        switch (stepType) {
            case STATE_SCANNING:
                // The stop button stays hidden while scanning and is shown for the result and
                // finish steps.
                stopButton.setVisibility(View.GONE);
                // commitAllowingStateLoss lets the replace run even after the state is saved, but
                // the change can be lost if the activity is restored.
                getFragmentManager().beginTransaction().replace(getResId(getApplicationContext(), ScanOption.decode(""), StringDecoder.decode("")), new UiScanningFragment()).commitAllowingStateLoss();
                break;
            case STATE_RESULT:
                stopButton.setVisibility(View.VISIBLE);
                getFragmentManager().beginTransaction().replace(getResId(getApplicationContext(), ScanOption.decode(""), StringDecoder.decode("")), new UiScanResultFragment()).commitAllowingStateLoss();
                break;
            case STATE_FINISH:
            case STATE_FINISH_ALT:
                stopButton.setVisibility(View.VISIBLE);
                // Receives the parameter scanType, not the field read from the intent.
                getFragmentManager().beginTransaction().replace(getResId(getApplicationContext(), ScanOption.decode(""), StringDecoder.decode("")), UiScanFinishFragment.newInstance(scanType, valType)).commitAllowingStateLoss();
                break;
        }
    }
}
