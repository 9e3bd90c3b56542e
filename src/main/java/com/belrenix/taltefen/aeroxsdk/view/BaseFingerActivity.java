/*
 * Base activity for finger and palm capture screens: it reads the capture setup, watches device
 * sensors, enforces a time limit and turns capture outcomes into an activity result. onCreate
 * registers the instance in the static currentActivity, picks sdkMode, configures the window,
 * calls initFromIntentData, loads verify templates into handles and starts the 3-second timeout
 * poll. onResume registers the light, accelerometer and rotation listeners, forces brightness up
 * and opens the camera; onPause undoes these. The capture pipeline reports through notifySink and
 * notifyProcessor, which either show a retry toast and keep the screen open or set a result. Every
 * finishing path, including back, timeout and finishCurrentTask, ends in finishWithCleanup.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.util.ArrayList;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.StringIds;

import app.ticket.TicketData;
import app.ticket.TicketManager;

import palm.capture.TaltefenSdkManager;
import palm.capture.AuthCallback;
import palm.capture.CaptureSink;
import palm.capture.FingerHelper;
import palm.capture.ScannerSettings;

import ui.dialog.GifProgressDialog;

public abstract class BaseFingerActivity extends FragmentActivity implements CaptureSink, AuthCallback {
    protected String action;
    /**
     * This is the window's own attribute object, fetched once in onCreate; brightness is changed
     * by mutating it and passing it back to setAttributes.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Brightness saved in onResume before it is forced to 0.95, so that onPause and
     * finishWithCleanup can put it back.
     */
    private float originalBrightness;
    protected int fingerCount;
    protected int qualityThreshold;
    protected int captureMode;
    public int maxCaptureCount;
    public int minCaptureCount;
    protected byte[] encryptedData1;
    protected byte[] encryptedData2;
    protected byte[] encryptedData3;
    protected String token;
    protected String privateInfo;
    public boolean hasVerifyResult;
    protected boolean secureWindow;
    protected boolean isBackPressedHandled;
    protected boolean isFirstCapture;
    /**
     * Slot 0 holds a load result code and slots 1 to 10 hold native template handles;
     * finishWithCleanup frees the handle slots and nulls the array.
     */
    protected long[] handles;
    /**
     * Set to 1 or 2 in onCreate; together with the API level it picks the controller. Value 1, or
     * API below 21, uses sensorController; otherwise previewController is used.
     */
    protected int sdkMode;
    protected CameraTextureView previewController;
    protected CameraSurfaceView sensorController;
    protected int tryCount;
    protected ArrayList<String> candidateList;
    public boolean hasNavigationBar;
    private GifProgressDialog loadingDialog;
    protected Dialog transitionDialog;

    protected FrameLayout leftFrame;
    protected FrameLayout rightFrame;
    protected View overlayView;
    protected ImageView topImage;
    protected ImageView bottomImage;
    protected ImageView fingerIconImage;
    protected View statusContainer;
    protected TextView titleText;
    protected TextView hintText;
    protected TextView warningText;
    protected TextView errorText;
    protected TextView subtitleText;
    protected TextView stepText;
    protected TextView badQualityText;
    protected TextView label1Text;
    protected TextView counterText;
    protected View cancelContainer;
    protected ImageView leftHintImage;
    protected TextView tipText;
    protected View bottomContainer;
    protected TextView label2Text;
    protected TextView label3Text;
    protected Animation pulseAnimation;
    protected View fingerIconContainer;
    protected TextView scoreText;
    protected TextView sideText;
    protected TextView systemMessageText;

    public static void finishCurrentTask() {
        // The isFinishing check keeps a second call from releasing the camera and setting a result
        // on an activity that is already closing.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            // Releases whichever controller this instance drives, using the same sdkMode and API
            // test as the rest of the class, before the result is set.
            if (android.os.Build.VERSION.SDK_INT >= 21 && currentActivity.sdkMode != 1) {
                currentActivity.previewController.release();
            } else {
                currentActivity.sensorController.release();
            }

            Intent intent = new Intent();
            intent.setAction("result_finish_pre_task");
            currentActivity.setResult(RESULT_CANCELED, intent);
            currentActivity.finishWithCleanup();
            // Clearing the static reference makes later calls do nothing until another instance
            // runs onCreate.
            currentActivity = null;
        }
    }

    public void showLoadingDialog() {
        // Posted to the UI thread so worker threads can call it. A dialog nulled by
        // dismissLoadingDialog is rebuilt here, which allows show, dismiss, show cycles.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new GifProgressDialog(BaseFingerActivity.this,
                            android.R.style.Theme_Black_NoTitleBar);
                }
                loadingDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        // This runs on the caller's thread; the class calls it from finishWithCleanup's UI
        // runnable and from onDestroy. Nulling the field makes the next show create a fresh
        // dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void finishWithCleanup() {
        // Removing the pending timeout poll stops scheduleTimeoutCheck from firing on an activity
        // that is already finishing. Only the most recently posted runnable is kept in
        // timeoutRunnable, and that is the one removed.
        if (uiHandler != null && timeoutRunnable != null) {
            uiHandler.removeCallbacks(timeoutRunnable);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Brightness is restored only if it was changed, which avoids a needless window
                // attribute update.
                if (windowParams.screenBrightness != originalBrightness) {
                    windowParams.screenBrightness = originalBrightness;
                    getWindow().setAttributes(windowParams);
                }

                settings.setFlagValue(false);

                // 釋放原生端的模板物件（索引 0 為結果碼）
                if (handles != null) {
                    // The loop reads slots 1 through 10, so a non-null handles array must have at
                    // least 11 entries. Each slot is zeroed after it is freed, so a handle is
                    // never freed twice.
                    for (int i = 1; i < 11; i++) {
                        if (handles[i] != 0) {
                            fingerDevice.SecureObjectFree(new long[]{handles[i]});
                            handles[i] = 0;
                        }
                    }
                    handles = null;
                }

                if (rightFrame != null) {
                    rightFrame.removeAllViewsInLayout();
                    rightFrame.removeAllViews();
                }

                // Setting this field stops both the timeout runnable and scheduleTimeoutCheck. The
                // field is separate from Activity.isFinishing(), which scheduleTimeoutCheck also
                // checks.
                isFinishing = true;

                dismissLoadingDialog();
                // The loading dialog is dismissed before finish() so it is not left attached to a
                // closing window.
                finish();
            }
        });
    }

    protected SensorEventListener sensorListener;
    protected SensorManager sensorManager;
    /**
     * Set only by finishWithCleanup. Unlike the platform method of the same name, it turns true as
     * soon as cleanup runs on the UI thread.
     */
    protected boolean isFinishing;

    private long startTime;

    /**
     * Timestamps of the last accelerometer and rotation samples that were used; samples arriving
     * within 33 ms of these are ignored.
     */
    private long lastMotionTime;
    private long lastGyroTime;
    protected float lightLevel;
    private float lastAccelX ;
    private float lastAccelY ;
    private float lastAccelZ ;
    private float lastGyroX ;
    private float lastGyroY ;
    private float lastGyroZ ;
    /**
     * Smoothed motion score clamped to 0..1000. Accelerometer jolts raise it at once and it decays
     * slowly; every accepted rotation sample adds gyroLevel to it.
     */
    private int motionLevel;
    private int gyroLevel;
    protected boolean isPalm;

    protected ScannerSettings settings;
    private Handler uiHandler;
    private Runnable timeoutRunnable;
    protected float scale;
    protected int differentAreaCount;
    protected int badQualityCount;

    private int orientation;

    protected int enrollCount;
    protected int fingerTotal;
    protected AEROX_BSP_FINGER_NDK fingerDevice;
    /**
     * Static handle to the live capture screen, used by finishCurrentTask. It is assigned in
     * onCreate and cleared only by finishCurrentTask.
     */
    private static BaseFingerActivity currentActivity;
    /**
     * Exit confirmation dialog shown from onBackPressed; it is static so that onPause can dismiss
     * it.
     */
    private static AlertDialog currentDialog;

    public void setFingerTotal(int value) {
        this.fingerTotal = value;
    }

    public int getMotionLevel() {
        return motionLevel;
    }

    public void setOrientation(int ori) {
        this.orientation = ori;
    }

    public int getBadQualityCount() {
        return badQualityCount;
    }

    public int getDifferentAreaCount() {
        return differentAreaCount;
    }

    public long[] getHandles() {
        return handles;
    }

    public float getLightLevel() {
        return lightLevel;
    }

    public int getTryCount() {
        return tryCount;
    }

    public int getFingerTotal() {
        return fingerTotal;
    }

    public float getScale() {
        return scale;
    }

    public int getOrientation() {
        return orientation;
    }

    protected abstract boolean isSensorRequired();

    protected abstract void onCaptureCount(int status);

    /**
     * Result callback for the verify flow. With errorCode 0 and success it copies the extras that
     * the active settings mode needs. A not-matched or bad-quality result shows a toast and
     * returns, so the screen stays open for another try. Timeout, try-count-out, other failures
     * and any nonzero errorCode set RESULT_CANCELED with a named action and finish. onCreate calls
     * this with a null bundle for a failed template load; that is safe because a nonzero errorCode
     * never reads the bundle.
     */
    @Override
    public void notifySink(Bundle bundle, int errorCode, boolean isSuccess, boolean isNotMatched,
                               boolean isTimeout, boolean isBadQuality, boolean isTryCountOut) {
        Intent intent;
        if (errorCode == 0) {
            if (isSuccess) {
                Intent successIntent = new Intent();
                successIntent.setAction("result_success");
                // In ISO mode the extras depend on the settings: ticket mode passes the bundle
                // token, sign mode passes one hash, template and key triple per finger (0 to
                // fingerTotal-1), and sign-loc mode passes ISO data or encrypted fields. Any other
                // mode passes the helper token plus ISO data.
                if (settings.isIsoMode()) {
                    if (settings.isTicketOn()) {
                        successIntent.putExtra("token", bundle.getString("token"));
                    } else {
                        if (settings.isSign()) {
                            // For example, fingerTotal 2 copies encrypted_template_hash0,
                            // encrypted_template0, encrypted_secret_key0 and the same three keys
                            // with suffix 1.
                            for (int i = 0; i < fingerTotal; i++) {
                                successIntent.putExtra("encrypted_template_hash" + i,
                                        bundle.getByteArray("encrypted_template_hash" + i));
                                successIntent.putExtra("encrypted_template" + i,
                                        bundle.getByteArray("encrypted_template" + i));
                                successIntent.putExtra("encrypted_secret_key" + i,
                                        bundle.getByteArray("encrypted_secret_key" + i));
                            }
                        } else if (settings.isSignLoc()) {
                            if (settings.isScanner()) {
                                if (settings.isIsoDataEnabled()) {
                                    successIntent.putExtra("iso_data", bundle.getByteArray("iso_data"));
                                }
                            } else {
                                successIntent.putExtra("encrypted_token", bundle.getByteArray("encrypted_token"));
                                successIntent.putExtra("encrypted_template_hash",
                                        bundle.getByteArray("encrypted_template_hash"));
                                successIntent.putExtra("encrypted_template", bundle.getByteArray("encrypted_template"));
                                successIntent.putExtra("encrypted_secret_key",
                                        bundle.getByteArray("encrypted_secret_key"));
                            }
                        } else {
                            successIntent.putExtra("token", FingerHelper.getAuthToken());
                            successIntent.putExtra("iso_data", bundle.getByteArray("iso_data"));
                        }
                        // privateInfo is null when initFromIntentData skipped it (stored-in-SDK
                        // mode) or when the ticket carried no password; the extra is then null.
                        successIntent.putExtra("private_info", privateInfo);
                    }
                } else {
                    successIntent.putExtra("token", FingerHelper.getAuthToken());
                }
                setResult(RESULT_OK, successIntent);
            } else {
                if (isNotMatched) {
                    // The controller counts valid verify attempts. Once that count reaches the
                    // settings limit, a mismatch returns silently with no toast. Either way the
                    // activity stays open and no result is set here.
                    int validCount = Build.VERSION.SDK_INT >= 21 && sdkMode != 1
                            ? previewController.getVerifyValidCount()
                            : sensorController.getVerifyValidCount();
                    if (validCount >= settings.getVerifyValidLimit()) {
                        return;
                    }
                    showToast(getResources().getString(StringIds.taltefen_toast_message_5), 4000, 3);
                    return;
                }
                if (isTimeout) {
                    intent = new Intent();
                    intent.setAction("TIME_OUT");
                } else {
                    if (isBadQuality) {
                        showToast(getResources().getString(StringIds.taltefen_toast_message_2), 4000, 3);
                        return;
                    }
                    if (isTryCountOut) {
                        intent = new Intent();
                        intent.setAction("TRY_COUNT_OUT");
                    } else {
                        intent = new Intent();
                        // Unknown codes leave the intent without an action, so the caller only
                        // sees RESULT_CANCELED.
                        if (FingerHelper.hasResultName(errorCode)) {
                            intent.setAction(FingerHelper.resultCodeName(errorCode));
                        }
                    }
                }
                setResult(RESULT_CANCELED, intent);
            }
        } else {
            intent = new Intent();
            if (FingerHelper.hasResultName(errorCode)) {
                intent.setAction(FingerHelper.resultCodeName(errorCode));
            }
            setResult(RESULT_CANCELED, intent);
        }
        finishWithCleanup();
    }

    /**
     * Result callback for the capture flow that can end with enrolled template handles. Success
     * builds RESULT_OK extras, and always includes is_success_two_fingers. Bad quality and
     * different-area results allow up to seven retries each before the flow fails. Timeout, any
     * other failure and any nonzero errorCode finish with RESULT_CANCELED.
     */
    @Override
    public void notifyProcessor(Bundle bundle, int errorCode, boolean isSuccess, boolean isTimeout,
                               boolean isNotMatched, boolean isBadQuality, boolean isDifferentArea,
                               boolean isTryCountOut) {
        int mode = settings.getMode();
        Intent intent;
        if (errorCode == 0) {
            if (isSuccess) {
                Intent successIntent = new Intent();
                successIntent.setAction("result_success");
                if (settings.isIsoMode()) {
                    if (settings.isTicketOn()) {
                        successIntent.putExtra("token", bundle.getString("token"));
                    } else if (settings.isSign()) {
                        successIntent.putExtra("encrypted_template_hash",
                                bundle.getByteArray("encrypted_template_hash"));
                        successIntent.putExtra("encrypted_template", bundle.getByteArray("encrypted_template"));
                        successIntent.putExtra("encrypted_secret_key", bundle.getByteArray("encrypted_secret_key"));
                        // Besides the unsuffixed triple, sign mode copies one suffixed triple per
                        // try, from 0 to tryCount-1. initFromIntentData raised tryCount to the
                        // ticket's retry count.
                        for (int i = 0; i < tryCount; i++) {
                            successIntent.putExtra("encrypted_template_hash" + i,
                                    bundle.getByteArray("encrypted_template_hash" + i));
                            successIntent.putExtra("encrypted_template" + i,
                                    bundle.getByteArray("encrypted_template" + i));
                            successIntent.putExtra("encrypted_secret_key" + i,
                                    bundle.getByteArray("encrypted_secret_key" + i));
                        }
                    } else if (settings.isSignLoc()) {
                        if (settings.isScanner()) {
                            if (settings.isIsoDataEnabled()) {
                                successIntent.putExtra("iso_data", bundle.getByteArray("iso_data"));
                            }
                        } else {
                            successIntent.putExtra("encrypted_reg_data_hash",
                                    bundle.getByteArray("encrypted_reg_data_hash"));
                            successIntent.putExtra("encrypted_token", bundle.getByteArray("encrypted_token"));
                            successIntent.putExtra("encrypted_template", bundle.getByteArray("encrypted_template"));
                            successIntent.putExtra("encrypted_secret_key",
                                    bundle.getByteArray("encrypted_secret_key"));
                        }
                    } else {
                        successIntent.putExtra("iso_data", bundle.getByteArray("iso_data"));
                    }
                } else {
                    // Outside ISO mode the result carries raw native handles as long extras. Mode
                    // 1 copies one handle, mode 2 two and mode 3 three, so the bundle's handle
                    // array must be at least that long. Other modes add no enroll data.
                    long[] handleArray = bundle.getLongArray("handle");
                    if (handleArray != null) {
                        if (1 == mode) {
                            successIntent.putExtra("enroll_data_0", handleArray[0]);
                        } else if (2 == mode) {
                            successIntent.putExtra("enroll_data_0", handleArray[0]);
                            successIntent.putExtra("enroll_data_1", handleArray[1]);
                        } else if (3 == mode) {
                            successIntent.putExtra("enroll_data_0", handleArray[0]);
                            successIntent.putExtra("enroll_data_1", handleArray[1]);
                            successIntent.putExtra("enroll_data_2", handleArray[2]);
                        }
                    }
                }
                successIntent.putExtra("is_success_two_fingers", bundle.getBoolean("is_success_two_fingers"));
                setResult(RESULT_OK, successIntent);
            } else {
                if (isTimeout) {
                    intent = new Intent();
                    intent.setAction("TIME_OUT");
                } else if (isBadQuality) {
                    // 品質不佳時最多重試 8 次
                    if (++badQualityCount < 8) {
                        // badQualityCount is pre-incremented, so reports 1 to 7 redraw the
                        // progress bar at the bundle's capture count and return. The 8th reaches 8
                        // and falls through to BAD_QUALITY. The counter is never reset within one
                        // activity.
                        showProgressSteps(settings.getEnrollCount(), bundle.getInt("capture_count"));
                        showToast(getResources().getString(StringIds.taltefen_toast_message_2), 4000, 3);
                        return;
                    }
                    intent = new Intent();
                    intent.setAction("BAD_QUALITY");
                } else if (!isDifferentArea) {
                    intent = new Intent();
                    if (FingerHelper.hasResultName(errorCode)) {
                        intent.setAction(FingerHelper.resultCodeName(errorCode));
                    }
                } else {
                    // The first different-area report while isFirstCapture is true resets the
                    // count to 0 instead of counting. After that, each report adds one, so the
                    // eighth later report reaches 8 and ends with DIFFERENT_AREA. If
                    // isFirstCapture starts false, the first report counts as 1.
                    if (isFirstCapture) {
                        differentAreaCount = 0;
                    } else {
                        differentAreaCount = differentAreaCount + 1;
                    }
                    isFirstCapture = false;
                    if (differentAreaCount < 8) {
                        showProgressSteps(settings.getEnrollCount(), bundle.getInt("capture_count"));
                        // Mode 3 gets the palm wording and every other mode gets the finger
                        // wording.
                        showToast(getResources().getString(3 == mode
                                ? StringIds.taltefen_toast_message_3_palm
                                : StringIds.taltefen_toast_message_3_finger), 4000, 3);
                        return;
                    }
                    intent = new Intent();
                    intent.setAction("DIFFERENT_AREA");
                }
                setResult(RESULT_CANCELED, intent);
            }
        } else {
            intent = new Intent();
            if (FingerHelper.hasResultName(errorCode)) {
                intent.setAction(FingerHelper.resultCodeName(errorCode));
            }
            setResult(RESULT_CANCELED, intent);
        }
        finishWithCleanup();
    }

    private void scheduleTimeoutCheck() {
        // Guards against polling after cleanup or destruction, since a runnable posted earlier may
        // still run.
        if (isFinishing || isFinishing() || isDestroyed()) {
            return;
        }

        // 超過 180 秒仍未完成即逾時結束
        int elapsed = (int) (System.currentTimeMillis() - startTime) / 1000;
        // The screen is polled every 3 seconds, so the timeout lands within about 3 seconds after
        // the 180-second limit. For example, a check at 179 s reschedules, and the next check at
        // about 182 s times out.
        if (elapsed >= 180) {
            Intent intent = new Intent();
            intent.setAction("TIME_OUT");
            setResult(RESULT_CANCELED, intent);
            Toast.makeText(this,
                    getResources().getString(StringIds.taltefen_toast_message_14),
                    Toast.LENGTH_SHORT).show();
            finishWithCleanup();
        } else {
            // The runnable is kept in timeoutRunnable so finishWithCleanup can cancel it. Each run
            // re-enters this method, which either times out or posts a new runnable.
            uiHandler.postDelayed(timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isFinishing) return;
                    scheduleTimeoutCheck();
                }
            }, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before anything else so finishCurrentTask can reach this screen as soon as it
        // exists.
        currentActivity = this;
        loadingDialog = new GifProgressDialog(BaseFingerActivity.this,
                android.R.style.Theme_Black_NoTitleBar);

        if (FingerHelper.isSpecialModel()) {
            // For example, a non-tablet on API 27 gets 2 because 27 < 26 is false, while a tablet
            // on API 27 gets 1 because 27 < 28.
            sdkMode = 1;
        } else {
            sdkMode = (FingerHelper.isTablet()
                    ? Build.VERSION.SDK_INT < 28
                    : Build.VERSION.SDK_INT < 26) ? 1 : 2;
        }

        // The flag is taken from FingerHelper.hasCameraFlash, whatever the field name suggests.
        hasNavigationBar = FingerHelper.hasCameraFlash(this);

        // Android requires window features to be requested before content is added, so this must
        // stay ahead of any content setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(
                    ScannerSettings.getInstance(this).getMode() == 3
                            ? Color.BLACK
                            : getResources().getColor(ColorRes.color_action_bar_1)
            );
        }

        windowParams = window.getAttributes();

        Intent intent = getIntent();
        // The intent must carry a TicketData under taltefen_data; initFromIntentData reads it
        // without a null check.
        TicketData ticketData = (TicketData) intent.getSerializableExtra("taltefen_data");
        initFromIntentData(ticketData);

        if (FingerHelper.isTablet()) {
            FingerHelper.applyFontScale(this, settings.getFontScale());
        }

        // The assignment inside the condition copies hasVerifyResult into secureWindow. It depends
        // on initFromIntentData having run above. When true, FLAG_SECURE blocks screenshots and
        // screen recording of this window.
        if (secureWindow = hasVerifyResult) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Portrait maps to 0; every other requested orientation, including unspecified, maps to
        // 180.
        setOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? 0
                : 180);

        if ("verify".equals(action)) {
            if (settings.isIsoMode()) {
                if (settings.isTicketOn()) {
                    TaltefenSdkManager.getInstance().setTicketOnInterface(ticketData.getTaltefenApi());
                    enrollCount = ticketData.getStatus();
                    isPalm = ticketData.isChecked();
                } else {
                    encryptedData1 = ticketData.getPayload();
                }
            } else {
                if (settings.isStoredInSdkMode()) {
                    Handler handler = new Handler();
                    // Posting defers the template load until after onCreate returns. The
                    // no-argument Handler is bound to the current looper, which here is the main
                    // thread's.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handles = FingerHelper.loadTemplates(
                                    BaseFingerActivity.this,
                                    settings.getMode()
                            );

                            // 索引 0 不為 0 表示載入失敗的錯誤碼
                            if (handles != null && handles[0] != 0) {
                                // Passing handles[0] as the error code sends the load failure down
                                // notifySink's nonzero path, which cancels and finishes the
                                // screen.
                                notifySink(null, (int) handles[0],
                                        false, false, false, false, false);
                            }
                        }
                    });
                } else {
                    if (3 == settings.getMode()) {
                        // Mode 3 takes the flight ids from the ticket and other modes take the
                        // seat ids; both are used as template handles.
                        handles = ticketData.getFlightIds();
                    } else {
                        handles = ticketData.getSeatIds();
                    }
                }
            }
        }

        // Created after the verify setup and before the first poll, because scheduleTimeoutCheck
        // posts to it. startTime is the reference point for the 180-second limit.
        uiHandler = new Handler();
        startTime = System.currentTimeMillis();
        scheduleTimeoutCheck();
    }

    private void initFromIntentData(TicketData ticketData) {
        // Copies the ticket and settings values into the capture fields. The order matters: the
        // optional privateInfo JSON may override captureMode, fingerCount and qualityThreshold,
        // and scale is computed last from whatever values remain.
        settings = ScannerSettings.getInstance(this);
        fingerDevice = TaltefenSdkManager.getInstance().getNdk();
        action = ticketData.getTicketNumber();
        captureMode = ticketData.getCount();
        fingerCount = settings.getGender();
        qualityThreshold = settings.getAge();
        isFirstCapture = ticketData.isEnabled();

        // Verify starts with one try and every other action with zero. Sign mode may raise this to
        // the ticket's retry count but never lowers it.
        tryCount = "verify".equals(action) ? 1 : 0;
        differentAreaCount = 0;
        badQualityCount = 0;

        // In scanner mode the shared key and IV bytes are cleared before capture starts.
        if (settings.isScanner()) {
            TicketManager.getInstance().setKeyBytes(null);
            TicketManager.getInstance().setIvBytes(null);
        }

        if (settings.isTicketOn()) {
            hasVerifyResult = true;
        } else {
            if (settings.isSign()) {
                token = ticketData.getEmail();
                encryptedData2 = ticketData.getSignatureBytes();
                tryCount = Math.max(tryCount, ticketData.getRetryCount());
                candidateList = ticketData.getItems();
            } else if (settings.isSignLoc()) {
                token = ticketData.getEmail();
                encryptedData3 = ticketData.getEncrypted();
                encryptedData2 = ticketData.getSignatureBytes();
            }
            hasVerifyResult = ticketData.isActive();
        }

        if (!settings.isStoredInSdkMode()) {
            privateInfo = ticketData.getPassword();
            if (privateInfo != null) {
                // Single-element arrays act as out parameters for the parser. A value the parser
                // does not fill stays -1 and still overwrites the field.
                int[] modeResult = new int[]{-1};
                int[] fingerCountResult = new int[]{-1};
                int[] qualityResult = new int[]{-1};

                FingerHelper.parseVerifyJson(privateInfo, settings.getMode(), modeResult, fingerCountResult, qualityResult);

                captureMode = modeResult[0];
                fingerCount = fingerCountResult[0];
                qualityThreshold = qualityResult[0];
            }
        }

        maxCaptureCount = ticketData.getPageSize();
        minCaptureCount = ticketData.getPageIndex();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The listener is only built here; onResume registers it for light, accelerometer and
        // rotation vector, and onPause unregisters it.
        sensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                int type = event.sensor.getType();

                if (type == Sensor.TYPE_LIGHT) {
                    lightLevel = event.values[0];
                } else if (type == Sensor.TYPE_ACCELEROMETER) {
                    long curTime = System.currentTimeMillis();
                    long diff = curTime - lastMotionTime;
                    // Samples are throttled to one per 33 ms, which also keeps diff above zero for
                    // the divisions below.
                    if (diff > 33) {
                        lastMotionTime = curTime;
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];

                        float speed = Math.abs(x - lastAccelX)
                                + Math.abs(y - lastAccelY)
                                + Math.abs(z - lastAccelZ);

                        // The change across all three axes is normalised by elapsed time. For
                        // example, axis changes summing to 0.5 over 50 ms give 0.5 * 10000 / 50 =
                        // 100.
                        speed = speed * 10000 / diff;
                        // A lower reading decays the level with a 6:1 weighted average: from 400
                        // with speed 100, (2400 + 100) / 7 gives 357. A higher reading replaces
                        // the level at once, capped at 1000.
                        if (motionLevel > speed) {
                            motionLevel = (int) (motionLevel * 6 + speed) / 7;
                        } else {
                            motionLevel = (int) speed;
                            if (motionLevel > 1000) {
                                motionLevel = 1000;
                            }
                        }

                        lastAccelX = x;
                        lastAccelY = y;
                        lastAccelZ = z;
                    }
                } else if (type == Sensor.TYPE_ROTATION_VECTOR) {
                    long curTime = System.currentTimeMillis();
                    long diff = curTime - lastGyroTime;
                    if (diff > 33) {
                        lastGyroTime = curTime;
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];

                        float speed = Math.abs(x - lastGyroX)
                                + Math.abs(y - lastGyroY)
                                + Math.abs(z - lastGyroZ);

                        // The change in the rotation vector is scaled, squared and divided by
                        // elapsed time, then capped at 1000. For example, a summed change of 0.01
                        // over 50 ms gives 30 squared over 50, which is 18.
                        speed = speed * 3000;
                        speed = speed * speed / diff;
                        if (speed > 1000)
                            speed = 1000;

                        // gyroLevel uses the same fast-rise, slow-decay smoothing as motionLevel.
                        // Its value is then added to motionLevel on every accepted rotation
                        // sample, clamped to 1000.
                        gyroLevel = gyroLevel > speed
                                ? (int) (gyroLevel * 6 + speed) / 7
                                : (int) speed;

                        motionLevel = motionLevel + gyroLevel;
                        if (motionLevel > 1000) {
                            motionLevel = 1000;
                        }

                        lastGyroX = x;
                        lastGyroY = y;
                        lastGyroZ = z;
                    }
                }
            }
        };

        scale = calculateScale(fingerCount, qualityThreshold);
    }

    /**
     * Derives the guide scale from fingerCount and qualityThreshold, then applies device, API and
     * mode factors. For fingerCount 0 and threshold 4: 1 - 2 * 0.04 = 0.92, and mode 1 makes it
     * about 0.966. For fingerCount 1, threshold 6 counts as 5, giving 0.77; threshold 3 gives 0.77
     * - 2 * 0.03 = 0.71. Any other fingerCount, such as -1 from an unparsed JSON field, starts at
     * 1.0.
     */
    protected float calculateScale(int fingerCount, int qualityThreshold) {
        float scale = 1.0f;

        if (fingerCount == 0) {
            scale = 1 - (6 - qualityThreshold) * 0.04f;
        } else if (fingerCount == 1) {
            int qualityScale = 5 - (qualityThreshold == 6 ? 5 : qualityThreshold);
            scale = 0.77f - qualityScale * 0.03f;
        }

        if (FingerHelper.isSpecificModel()) {
            scale *= 0.92f;
        }

        // Applies only on API 30 to 32, and is separate from the per-model factor above.
        if (Build.VERSION.SDK_INT < 33 && Build.VERSION.SDK_INT >= 30) {
            scale *= 0.92f;
        }

        if (1 == settings.getMode()) {
            scale *= 1.0500001f;
        } else if (2 == settings.getMode()) {
            scale *= 0.95f;
        }

        return scale;
    }

    @Override
    protected void onStart() {
        String errorMessage = null;
        try {
            // Errors from super.onStart or from applying the font scale are caught. The screen
            // then shows a toast naming the error type and leaves through onBackPressed.
            super.onStart();

            if (FingerHelper.isTablet()) {
                FingerHelper.applyFontScale(this, settings.getFontScale());
            }
            return;
        } catch (OutOfMemoryError e) {
            errorMessage = "OutOfMemory";
        } catch (Exception e) {
            errorMessage = "Exception";
        }
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    protected void onResume() {
        // Resetting the flag lets back work again after the activity returns to the foreground.
        isBackPressedHandled = false;

        super.onResume();

        sensorManager.registerListener(this.sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this.sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this.sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                SensorManager.SENSOR_DELAY_NORMAL);

        // The brightness in effect now is saved each time the screen resumes. Because onPause
        // restores it, the saved value stays the original setting across pause and resume cycles.
        originalBrightness = windowParams.screenBrightness;
        windowParams.screenBrightness = 0.95f;
        getWindow().setAttributes(windowParams);

        if (Build.VERSION.SDK_INT >= 21) {
            if (previewController != null) {
                // The camera is opened only through previewController, and only when it has been
                // assigned.
                previewController.openCamera();
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // An exit dialog still showing is dismissed, and the controller's busy flag is cleared so
        // capture is not left paused when the user returns.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
            if (Build.VERSION.SDK_INT >= 21 && sdkMode != 1) {
                previewController.setPreviewBusy(false);
            } else {
                sensorController.setPreviewBusy(false);
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            if (previewController != null) {
                previewController.release();
            }
        }

        super.onPause();
        // Sensors are unregistered here so they do not keep reporting while the screen is in the
        // background.
        sensorManager.unregisterListener(this.sensorListener);
        if (windowParams.screenBrightness != originalBrightness) {
            windowParams.screenBrightness = originalBrightness;
            getWindow().setAttributes(windowParams);
        }

        // Zero resource ids turn off the transition animation for this activity.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The active controller is told about the back key before the default key handling
            // runs.
            if (android.os.Build.VERSION.SDK_INT >= 21 && sdkMode != 1) {
                previewController.setPressBackButton(true);
            } else {
                sensorController.setPressBackButton(true);
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Prevents repeated back presses from setting the result and cleaning up more than once.
        // onResume resets the flag.
        if (isBackPressedHandled) {
            return;
        }

        // Enrollment, or settings with back-button exit turned off, cancels this screen at once
        // with result_cancel. Otherwise the user is asked to confirm leaving the whole app.
        if ("enroll".equals(action)
                || !(settings.isBackwardButtonExit())) {
            isBackPressedHandled = true;

            Intent intent = new Intent();
            intent.setAction("result_cancel");
            this.setResult(RESULT_CANCELED, intent);

            finishWithCleanup();
        } else {
            // Capture is marked busy while the dialog is up, so frames are not processed behind
            // it.
            if (android.os.Build.VERSION.SDK_INT >= 21 && sdkMode != 1) {
                previewController.setPreviewBusy(true);
            } else {
                sensorController.setPreviewBusy(true);
            }

            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
                currentDialog = null;
            }

            currentDialog = FingerHelper.showDialog(
                            this,
                            getResources().getString(StringIds.taltefen_to_exit),
                            false,
                            null,
                            null,
                            getResources().getString(StringIds.taltefen_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (android.os.Build.VERSION.SDK_INT >= 21 && sdkMode != 1) {
                                        previewController.setPreviewBusy(false);
                                    } else {
                                        sensorController.setPreviewBusy(false);
                                    }
                                }
                            },
                            getResources().getString(StringIds.taltefen_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming exit moves the task back, finishes every activity
                                    // in the affinity and ends the process. No activity result is
                                    // delivered.
                                    moveTaskToBack(true);
                                    finishAffinity();
                                    System.runFinalization();
                                    System.exit(0);
                                }
                            });
            // The static reference is cleared on every dismissal, so a later onPause or back press
            // does not touch a dialog that is already gone.
            currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    currentDialog = null;
                }
            });
        }
    }

    // ==================== UI 控制 ====================

    public void setHintText(final String text) {
        // Posted to the UI thread because capture callbacks may arrive on other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hintText.setText(text);
            }
        });
    }

    public void setKeepScreenOn(final boolean keepOn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = getWindow();
                if (window != null) {
                    if (keepOn) {
                        // While keepOn is true, FLAG_NOT_TOUCHABLE makes the window ignore
                        // touches; false clears the flag again.
                        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            }
        });
    }

    protected ImageView indicatorImage;
    protected float previewOffsetX;
    protected float previewScale;
    protected Rect previewBounds;

    public void setFingerColor(final boolean isGrip, final boolean isCenter) {
        // Without an indicator view the call returns at once, on the caller's thread.
        if (indicatorImage == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Grip takes precedence: it shows red even when isCenter is also true. Centered
                // alone shows blue, and neither clears the tint.
                if (isGrip) {
                    indicatorImage.setColorFilter(
                            ContextCompat.getColor(BaseFingerActivity.this, ColorRes.color_guideline_red)
                    );
                } else if (isCenter) {
                    indicatorImage.setColorFilter(
                            ContextCompat.getColor(BaseFingerActivity.this, ColorRes.color_guideline_blue)
                    );
                } else {
                    indicatorImage.clearColorFilter();
                }
            }
        });
    }

    private int hintPriority;
    protected TextView guideText;
    protected TextView progressHintText;
    protected View guideContainer;
    protected LinearLayout progressLayout;
    protected View progressContainer;

    protected TextView resultTitleText;
    protected TextView resultSubText;
    protected TextView resultDetailText;
    protected View resultView;

    protected View toastView;
    protected TextView toastText;

    /**
     * 顯示帶動畫的提示訊息
     */
    public void showToast(final String message, final long duration,
                          final int priority) {
        // A message with lower priority than the one currently animating is dropped. hintPriority
        // returns to 0 only when the animation ends, so equal or higher priorities can replace a
        // message mid-animation.
        if (priority < hintPriority) {
            return;
        }
        hintPriority = priority;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An identical message already on screen is not restarted, which stops repeated
                // callbacks from resetting the animation.
                if (("\n" + message + "\n").contentEquals(toastText.getText())) {
                    return;
                }

                toastText.setText("\n" + message + "\n");
                toastText.setTextSize(priority >= 3 ? 17 : 20);

                toastView.setVisibility(View.VISIBLE);

                // The duration is split a third growing to 1.3x and two thirds shrinking back,
                // then the toast hides. For 4000 ms that is about 1333 ms and 2666 ms.
                toastView.animate()
                        .scaleX(1.3f)
                        .scaleY(1.3f)
                        .setDuration(duration / 3)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                toastView.animate()
                                        .scaleX(1f)
                                        .scaleY(1f)
                                        .setDuration(duration * 2 / 3)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                toastView.setVisibility(View.INVISIBLE);
                                                toastText.setText("");
                                                hintPriority = 0;
                                            }
                                        }).start();
                            }
                        }).start();
            }
        });
    }

    protected LinearLayout buttonLayout;
    protected Button retryButton;


    // ==================== 進度條控制 ====================

    public void showProgressSteps(int totalSteps, final int activeStep) {
        // Calls from other threads are re-posted to the main thread, because views may only be
        // changed there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final int total = totalSteps;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressSteps(total, activeStep);
                }
            });
            return;
        }
        progressLayout.removeAllViews();
        progressLayout.removeAllViewsInLayout();

        // A step of 0 or less leaves the bar empty and does not hide the hint text.
        if (activeStep <= 0) return;
        progressHintText.setVisibility(View.INVISIBLE);

        // The container's LayoutParams must hold explicit pixel sizes; constants such as
        // MATCH_PARENT are negative and would produce negative step sizes. The step height is the
        // smaller of 10% of the width and the container height.
        int width = progressContainer.getLayoutParams().width;
        int stepHeight = (int) (width * 0.1f);

        final int height = progressContainer.getLayoutParams().height;
        stepHeight = (height > stepHeight ? stepHeight : height);

        for (int i = 0; i < totalSteps; i++) {
            // The 3 dp gaps are shared out among the steps. For example, width 600 px, a 9 px gap
            // and 3 steps give (600 - 18) / 3 = 194 px per step. With 0 steps the loop never runs,
            // so there is no division by zero.
            int stepWidth = (width - FingerHelper.dpToPx(this, 3) * (totalSteps - 1)) / totalSteps;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(stepWidth, stepHeight);
            final RelativeLayout step = new RelativeLayout(BaseFingerActivity.this);
            step.setLayoutParams(params);
            step.setBackgroundResource(DrawableRes.horizontal_progress_step_off);

            // Steps before activeStep get a number label. Only the step at activeStep - 1 flips,
            // which marks the newest capture.
            if (activeStep > 0 && i < activeStep) {
                TextView textView = new TextView(BaseFingerActivity.this);
                textView.setLayoutParams(params);
                textView.setText(String.valueOf(i + 1));
                textView.setTextSize(20);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                step.addView(textView);
            }

            progressLayout.addView(step);

            if (i == activeStep - 1) {
                step.animate()
                        .rotationX(90)
                        .setDuration(200)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                step.setRotationX(0);
                            }
                        })
                        .start();
            }
        }
    }

    /**
     * 將座標點繞指定點旋轉
     *
     * @param degrees 旋轉角度
     * @param centerX 旋轉中心X
     * @param centerY 旋轉中心Y
     * @param pointX  要旋轉的點X
     * @param pointY  要旋轉的點Y
     * @return 旋轉後的座標 [x, y]
     */
    public float[] rotatePoint(float degrees, float centerX, float centerY, float pointX, float pointY) {
        // Both branches compute a rotation by -degrees in standard math orientation. For example,
        // 90 degrees about (0, 0) moves (10, 0) to (0, -10), which appears counter-clockwise on a
        // screen whose y axis points down.
        float[] result = new float[2];
        float dx = pointX - centerX;
        float dy = pointY - centerY;

        double angle = Math.abs(Math.toRadians(degrees));
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);

        float rotatedX, rotatedY;
        if (degrees >= 0) {
            rotatedX = dx * cos + dy * sin;
            rotatedY = dy * cos - dx * sin;
        } else {
            rotatedX = dx * cos - dy * sin;
            rotatedY = dy * cos + dx * sin;
        }

        result[0] = rotatedX + centerX;
        result[1] = rotatedY + centerY;
        return result;
    }

    // ==================== capture state read by the frame processors ====================

    public boolean autoMode = true;
    public boolean lightCheckEnabled = true;
    public boolean distanceCheckEnabled = true;
    private float quality;
    private boolean busy;
    private long stateStartTime = System.currentTimeMillis();
    private long lowLightStart;

    public void showMessage(String message) {
        setHintText(message);
    }

    // the finger (or palm) angle measured on the last frame
    public float getQuality() {
        // Returns the value last passed to setQuality, stored as a float; getFingerOffset returns
        // the same field.
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    // milliseconds since the capture state last changed
    public int elapsedMillis() {
        return (int) (System.currentTimeMillis() - stateStartTime);
    }

    public void setBusy(boolean busy) {
        // The clock restarts only when the flag actually changes, so repeated setBusy(true) calls
        // do not reset elapsedMillis.
        if (this.busy != busy) {
            stateStartTime = System.currentTimeMillis();
        }
        this.busy = busy;
    }

    // captures still to take in this run
    public int pendingCount() {
        // Returns tryCount, which initFromIntentData sets to 0 or 1 and sign mode may raise to the
        // ticket's retry count.
        return tryCount;
    }

    public float getFingerOffset() {
        return quality;
    }

    // 1 when the device is still, falling as it moves
    public float getFocusScore() {
        // For example, motionLevel 0 gives 1.0, 9 gives 0.1 and the cap of 1000 gives about 0.001.
        return 1.0f / (1 + getMotionLevel());
    }

    public int getCaptureIndex() {
        // Exposes captureMode, which came from the ticket count or the parsed privateInfo JSON;
        // the setter overwrites it.
        return captureMode;
    }

    public void setCaptureIndex(int index) {
        captureMode = index;
    }

    // milliseconds the light sensor has read dark (below 50 lux)
    public int getLowLightDuration() {
        // lightLevel starts at 0, so the screen reads as dark until the first light event arrives.
        if (getLightLevel() >= 50) {
            lowLightStart = 0;
            return 0;
        }
        // Zero marks that no dark period is running. The clock starts on the first call that sees
        // darkness, so the duration counts from that call rather than from when the sensor first
        // read dark.
        if (lowLightStart == 0) {
            lowLightStart = System.currentTimeMillis();
        }
        return (int) (System.currentTimeMillis() - lowLightStart);
    }
}
