package com.pririra.service.tappay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import logging.Logger;
import util.ResourceIds;

import com.velderia.velderix.entry.data.ReturnData;
import com.velderia.velderix.entry.deviceManagement.CheckIntegrity;
import com.velderia.velderix.entry.payment.PayOn;
import com.pririra.launcher.LauncherLinker;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import app.core.StandAloneCallStateListener;
import app.core.StandAloneCallStateForwarder;
import app.core.ConfigHelper;
import app.core.EventPayloadBuilder;
import app.core.FinishOnReceiveReceiver;
import app.core.ItemInfo;
import app.core.NfcStateReceiver;
import app.core.PayMode;
import app.core.PaymentActivityHost;
import app.core.PaymentEvents;
import app.core.RemoteConfigLoader;
import app.core.StandAloneCallback;
import app.core.StandAloneEntryCallback;
import app.core.StandAloneUrlRefresher;
import app.core.StandAloneWebViewClient;
import app.core.StatusReceiver;
import app.core.StringUtils;
import app.core.TapPayReceiver;
import app.core.TransactionCallback;
import app.core.TransactionRunner;
import app.core.WebViewHandler;
import app.core.OverlayView;
import app.core.TtsInitListener;
import app.core.TapPayChromeClient;
import app.core.WebViewPoster;
import app.core.ReloadWebViewTask;

import bridge.LogTags;

import org.json.JSONObject;

public class TapPayStandAloneActivity extends Activity implements PaymentEvents {
    private static Handler uiHandler = null;
    public  static final String TAG = LauncherLinker.xorDecode("");
    private StatusReceiver resultReceiver = null;
    private boolean foregroundActive = false;
    private JSONObject jsonData = null;
    private String redirectUrl = null;
    private Boolean wasEnabled = true;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] techFilters;
    private String[][] techLists;
    private PaymentEvents callback;
    private TapPayReceiver phoneReceiver;
    private WebView webView;
    private int state = -1;
    private boolean isFinished = false;
    private boolean paused = false;
    private String errorMessage = null;
    private String pendingResult;
    private String orderId;
    private String amount;
    private String merchantKey;
    private Context appContext;
    private boolean hasSession = false;
    private boolean cardReady = false;
    private boolean waitingForNfc = false;
    private Vibrator vibrator = null;
    private PayOn payment = null;
    private ItemInfo keyConfig;
    private TelephonyManager telephonyManager;
    private final PhoneStateListener phoneStateListener = new StandAloneCallStateListener(this);
    private final BroadcastReceiver nfcStateReceiver = new NfcStateReceiver(this);
    private final BroadcastReceiver cardReceiver = new FinishOnReceiveReceiver(this);
    private final Handler uiHandler2 = new WebViewHandler(this, Looper.getMainLooper());
    private TextToSpeech speech = null;
    private boolean ttsReady = false;
    private Intent intent = null;
    private StandAloneCallStateForwarder telephonyCallback;

    private void checkIntegrityThenStart() {
        try {
            int result = new CheckIntegrity(this).checkIntegrity();
            if (result == 200) {
                enableNfcDispatch();
            } else {
                new CheckIntegrity(this).updateKey(keyConfig.getMessage(), keyConfig.getSubtitle(), new StandAloneEntryCallback(this));
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    private void closeSession() {
        Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
        unregisterListeners();
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = findViewById(ResourceIds.getId(this, OverlayView.decode(""), LauncherLinker.xorDecode("")));
        webView.setWebViewClient(new StandAloneWebViewClient(this));
        webView.setWebChromeClient(new TapPayChromeClient(this));
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.addJavascriptInterface(new LogTags(this), OverlayView.decode(""));
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.getSettings().setTextZoom(100);
        String userAgent = webView.getSettings().getUserAgentString();
        userAgent = userAgent + LauncherLinker.xorDecode("") + OverlayView.decode("");
        webView.getSettings().setUserAgentString(userAgent);
        webView.setBackgroundColor(0);
    }

    private void registerPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(OverlayView.decode(""));
        if (telephonyManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= 31) {
                    telephonyCallback = new StandAloneCallStateForwarder(new StandAloneCallback(this));
                    telephonyManager.registerTelephonyCallback(appContext.getMainExecutor(), telephonyCallback);
                } else {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    private void setupNfc() {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);
        } else {
            flags = PendingIntent.FLAG_ONE_SHOT;
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        IntentFilter tech = new IntentFilter(OverlayView.decode(""));
        techFilters = new IntentFilter[]{tech};
        techLists = new String[][]{new String[]{MifareClassic.class.getName()}};
    }

    private void startFadeAnimation() {
        try {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.setDuration(500);
            AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(fadeIn);
            webView.startAnimation(animSet);
        } catch (Exception e) {
            Logger.logWarning(LauncherLinker.xorDecode(""), e.getMessage());
            if (appContext != null) {
                Logger.showToast(appContext, OverlayView.decode("") + e.getMessage());
            }
        }
    }

    private void startNfcReader() {
        if (keyConfig == null) return;
        Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
        ReturnData returnDataNFC = new ReturnData();
        try {
            payment.nfcReader(
                this,
                this,
                keyConfig.getSubtitle(),
                keyConfig.getColor(),
                keyConfig.getMessage(),
                keyConfig.getQuality(),
                keyConfig.getForm(),
                keyConfig.getCapture(),
                returnDataNFC,
                keyConfig.getPrice(),
                keyConfig.getPname(),
                keyConfig.getPcode(),
                keyConfig.getStatus(),
                keyConfig.getStime(),
                keyConfig.getEtime(),
                keyConfig.getEt(),
                keyConfig.getOption(),
                new PaymentActivityHost(this, returnDataNFC)
            );
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    private String decryptData(byte[] data, String keyPem) {
        try {
            return ConfigHelper.encryptRsa(data, ConfigHelper.parsePublicKey(keyPem));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            Logger.logError(e);
            if (appContext != null) {
                Logger.showToast(appContext, LauncherLinker.xorDecode("") + e.getMessage());
            }
            return null;
        }
    }

    private void postToWebView(String text) {
        if (webView == null) return;
        Logger.logInfo(LauncherLinker.xorDecode(""), OverlayView.decode("") + text);
        webView.post(new WebViewPoster(this, text));
    }

    public void disableNfcDispatch() {
        Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
        foregroundActive = false;
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    public void stopSpeech() {
        if (speech != null && ttsReady) {
            speech.stop();
        }
    }

    public void cancelVibration() {
        vibrator.cancel();
    }

    public void speak(String text) {
        if (speech != null && ttsReady) {
            if (!StringUtils.isBlank(text) && !speech.isSpeaking()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }
        }
    }

    private void onStateChanged(int newState) {
        if (newState == TelephonyManager.CALL_STATE_OFFHOOK) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
            Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
        } else if (newState == TelephonyManager.CALL_STATE_IDLE) {
            Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
            // A call that went off-hook and returned to idle ends this screen
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                finish();
            }
        } else {
            Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
        }
    }

    public void finishWithError(String message) {
        Logger.logInfo(LauncherLinker.xorDecode(""), OverlayView.decode("") + message);
        closeSession();
    }

    public void uploadData(byte[] jsonBytes) {
        if (jsonBytes == null) return;
        try {
            String inputKey = ConfigHelper.buildKeyString(appContext);
            Logger.logDebug(LauncherLinker.xorDecode(""), OverlayView.decode("") + inputKey);
            String packageName = appContext.getApplicationContext().getPackageName();
            String eventData = EventPayloadBuilder.buildForType(PayMode.F, packageName);
            new TransactionRunner().run(new TransactionCallback(this, jsonBytes, eventData), inputKey, eventData, PayMode.F);
        } catch (Exception e) {
            Logger.logError(e);
            if (appContext != null) {
                Logger.showToast(appContext, LauncherLinker.xorDecode("") + e.getMessage());
            }
        }
    }

    public void finishWithMessage(String title, String message) {
        Logger.logInfo(LauncherLinker.xorDecode(""), OverlayView.decode("") + title + LauncherLinker.xorDecode("") + message);
        closeSession();
    }

    public void enableNfcDispatch() {
        foregroundActive = true;
        startNfcReader();
        if (nfcAdapter != null) {
            try {
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, techFilters, techLists);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    @Override
    public void onComplete() {
        Logger.logInfo(LauncherLinker.xorDecode(""), OverlayView.decode(""));
        paused = true;
        finishWithMessage(LauncherLinker.xorDecode(""), errorMessage);
    }

    @Override
    public void onCancel() {
        Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
        paused = true;
        finishWithMessage(OverlayView.decode(""), errorMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode("") + pendingResult);
        if (StringUtils.isBlank(pendingResult)) return;
        if (webView != null && nfcAdapter != null) {
            webView.post(new ReloadWebViewTask(this));
        }
    }

    @Override
    public void onBackPressed() {
        Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
        webView.loadUrl(OverlayView.decode(""));
    }

    @SuppressLint({"WrongThread", "SourceLockedOrientationActivity"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.getId(this, OverlayView.decode(""), LauncherLinker.xorDecode("")));
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException ignored) {
        }
        Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
        unregisterListeners();
        appContext = getApplicationContext();
        vibrator = ((Vibrator) getSystemService(OverlayView.decode("")));
        setupNfc();
        setupWebView();
        TtsInitListener listener = new TtsInitListener(this);
        speech = new TextToSpeech(this, listener);
        intent = savedInstanceState == null ? getIntent() : savedInstanceState.getParcelable(LauncherLinker.xorDecode(""));
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String uriStr = uri.toString();
                if (uriStr.contains(OverlayView.decode(""))) {
                    int idx = uriStr.indexOf(LauncherLinker.xorDecode(""));
                    if (idx > 0) {
                        redirectUrl = uriStr.substring(idx + 1);
                        redirectUrl = redirectUrl + OverlayView.decode("") + getApplicationContext().getPackageName() + LauncherLinker.xorDecode("") + OverlayView.decode("");
                    }
                }
            }
        }
        String configUrl;
        if (redirectUrl != null && redirectUrl.contains(LauncherLinker.xorDecode(""))) {
            configUrl = OverlayView.decode("");
            new RemoteConfigLoader(appContext, uiHandler2, configUrl, true).start();
        } else {
            configUrl = LauncherLinker.xorDecode("");
            new RemoteConfigLoader(appContext, uiHandler2, configUrl, true).start();
        }
        resultReceiver = new StatusReceiver(this, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter(OverlayView.decode(""));
            registerReceiver(resultReceiver, filter, RECEIVER_EXPORTED);
        }
        hasSession = false;
        cardReady = false;
        startFadeAnimation();
        callback = this;
        phoneReceiver = new TapPayReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(cardReceiver, new IntentFilter(LauncherLinker.xorDecode("")));
        registerPhoneListener();
    }

    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(cardReceiver);
        } catch (Exception e) {
            Logger.logError(e);
        }
        Logger.logInfo(LauncherLinker.xorDecode(""), OverlayView.decode(""));
        if (speech != null) {
            ttsReady = false;
            speech.stop();
            speech.shutdown();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        unregisterListeners();
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo(LauncherLinker.xorDecode(""), OverlayView.decode(""));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nfcStateReceiver);
        try {
            unregisterReceiver(phoneReceiver);
        } catch (Exception e) {
            Logger.logError(e);
        }
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo(LauncherLinker.xorDecode(""), OverlayView.decode(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter(LauncherLinker.xorDecode(""));
            registerReceiver(phoneReceiver, filter, RECEIVER_EXPORTED);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(nfcStateReceiver, new IntentFilter(OverlayView.decode("")));
        waitingForNfc = false;
        paused = false;
        if (uiHandler == null) return;
        if (hasSession) {
            if (cardReady) {
                Message msg = Message.obtain(uiHandler, 6, null);
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            } else {
                Message msg = Message.obtain(uiHandler, 5, null);
                if (uiHandler != null) {
                    uiHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (intent != null) {
            outState.putParcelable(LauncherLinker.xorDecode(""), intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public void vibratePattern(int variant, long[] timings, int[] amplitudes, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.cancel();
            if (variant == 0) {
                vibrator.vibrate(VibrationEffect.createOneShot(timings[0], amplitudes[0]));
            } else if (variant == 1) {
                vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, index));
            }
        }
    }

    public void startPayment(String orderId, String amount, String merchantKey) {
        Logger.logInfo(OverlayView.decode(""), LauncherLinker.xorDecode(""));
        payment = new PayOn();
        this.orderId = orderId;
        this.amount = amount;
        this.merchantKey = merchantKey;
        keyConfig = ConfigHelper.parseConfig(merchantKey);
        checkIntegrityThenStart();
    }

    public void requestNfcRead(String callbackId, boolean enable) {
        Logger.logInfo(LauncherLinker.xorDecode(""), OverlayView.decode(""));
        pendingResult = callbackId;
        if (webView == null || nfcAdapter == null) return;
        if (enable) {
            if (nfcAdapter.isEnabled()) {
                Logger.logInfo(LauncherLinker.xorDecode(""), OverlayView.decode(""));
            } else {
                waitingForNfc = true;
                startActivityForResult(new Intent(LauncherLinker.xorDecode("")), 1000);
            }
        } else {
            webView.post(new StandAloneUrlRefresher(this));
        }
    }

    private void unregisterListeners() {
        try {
            if (resultReceiver != null) {
                unregisterReceiver(resultReceiver);
                resultReceiver = null;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            } else if (telephonyCallback != null) {
                telephonyManager.unregisterTelephonyCallback(telephonyCallback);
            }
        } catch (Exception e) {
            if (appContext != null) {
                Logger.showToast(appContext, OverlayView.decode("") + e.getMessage());
            }
        }
    }

    public static boolean isWaitingForNfc(TapPayStandAloneActivity activity) {
        return activity.waitingForNfc;
    }

    public static boolean setNfcActive(TapPayStandAloneActivity activity, boolean active) {
        return activity.foregroundActive = active;
    }

    public static String getPendingResult(TapPayStandAloneActivity activity) {
        return activity.pendingResult;
    }

    public static String getOrderId(TapPayStandAloneActivity activity) {
        return activity.orderId;
    }

    public static boolean setTtsReady(TapPayStandAloneActivity activity, boolean ready) {
        return activity.ttsReady = ready;
    }

    public static String getAmount(TapPayStandAloneActivity activity) {
        return activity.amount;
    }

    public static Context getAppContext(TapPayStandAloneActivity activity) {
        return activity.appContext;
    }

    public static NfcAdapter getNfcAdapter(TapPayStandAloneActivity activity) {
        return activity.nfcAdapter;
    }

    public static Vibrator getVibrator(TapPayStandAloneActivity activity) {
        return activity.vibrator;
    }

    public static TextToSpeech getTextToSpeech(TapPayStandAloneActivity activity) {
        return activity.speech;
    }

    public static WebView getWebView(TapPayStandAloneActivity activity) {
        return activity.webView;
    }

    public static String getRedirectUrl(TapPayStandAloneActivity activity) {
        return activity.redirectUrl;
    }

    public static String setErrorMessage(TapPayStandAloneActivity activity, String message) {
        return activity.errorMessage = message;
    }

    public static String decryptForActivity(TapPayStandAloneActivity activity, byte[] data, String keyPem) {
        return activity.decryptData(data, keyPem);
    }

    public static PaymentEvents getCallback(TapPayStandAloneActivity activity) {
        return activity.callback;
    }

    public static void handleStateChange(TapPayStandAloneActivity activity, int newState) {
        activity.onStateChanged(newState);
    }

    public static void forwardToWebView(TapPayStandAloneActivity activity, String text) {
        activity.postToWebView(text);
    }
}
