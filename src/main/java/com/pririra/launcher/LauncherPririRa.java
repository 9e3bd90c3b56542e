package com.pririra.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pririra.service.callquest.infopush.IPELockService;

import app.core.Controller;
import app.core.KeyHolder;
import app.core.LaunchMode;
import app.core.PushIntentHandler;
import app.core.ResultListener;
import app.core.SessionData;
import app.core.TickTimer;
import logging.DebugListener;
import logging.Logger;

/**
 * Core of the launcher SDK: keeps the app's listeners and settings and hands
 * {@link LauncherLinker}'s calls to the launcher engine, app.core.Controller.
 */
public final class LauncherPririRa {

    private static final String PREFS = "pririra_launcher";
    private static final String KEY_USER = "user";
    private static final String KEY_SERVER = "server";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_SERVICE = "service";
    /** Setting that points the launcher server at another host (runs and tests: loopback). */
    public static final String SERVER_PROPERTY = "pririra.server";

    private static final LauncherPririRa INSTANCE = new LauncherPririRa();

    private Context context;
    private LauncherListener launcherListener;
    private DebugListener debugListener;
    private ResultListener serviceListener;
    private boolean productionCapture;
    private boolean launcherRegistration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LauncherPririRa() {
    }

    public static LauncherPririRa getInstance() {
        return INSTANCE;
    }

    public void init(Context context, LauncherListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        this.launcherListener = listener;
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers the user with the launcher server. */
    public void initPririRaSDK(String userId, String server) {
        if (context == null)
            return;
        if (userId == null || userId.trim().length() == 0) {
            sendResult(PririraConstants.PRIRIRA_RESULT_CODE_BAD_PARAM_LAUNCHER_ID, null);
            return;
        }
        if (Build.VERSION.SDK_INT < PririraConstants.PRIRIRA_MINIMUM_VERSION) {
            sendResult(PririraConstants.PRIRIRA_RESULT_CODE_NO_SUPPORT_OS_VERSION, null);
            return;
        }
        prefs().edit().putString(KEY_USER, userId).putString(KEY_SERVER, server).apply();
        if (prefs().contains(KEY_AGREED) && !prefs().getBoolean(KEY_AGREED, false)) {
            sendResult(PririraConstants.PRIRIRA_RESULT_CODE_SERVICE_AGREEMENT_DENIED, null);
            return;
        }
        launch(LaunchMode.m, null);
    }

    /** @return the launcher server's address: the setting if given, else the one passed to init */
    public String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0)
            return server;
        return context == null ? null : prefs().getString(KEY_SERVER, null);
    }

    public String getUserId() {
        return context == null ? null : prefs().getString(KEY_USER, null);
    }

    public boolean isCloudMessageForPririRaService(Intent intent) {
        return new PushIntentHandler(intent).isLauncherMessage();
    }

    /** Handles a push message of the launcher server. */
    public void runPririRaService(Intent intent) {
        startService(intent);
    }

    /**
     * Runs a launcher message: an info push goes to the info push service, any other message to the
     * launcher engine.
     *
     * @return true when the message was taken on
     */
    public boolean startService(Intent intent) {
        if (intent == null || context == null)
            return false;
        PushIntentHandler message = new PushIntentHandler(intent);
        if (!message.isLauncherMessage()) {
            sendResult(PririraConstants.PRIRIRA_RESULT_CODE_INVALID_PAYLOAD_DEST, null);
            return false;
        }
        if (PushIntentHandler.KIND_INFO.equals(message.resolveResult())) {
            // the keys the info push service reads its start time, push intent and message under
            Intent service = new Intent(context, IPELockService.class);
            service.putExtra(LauncherLinker.xorDecode(""), System.currentTimeMillis());
            service.putExtra(TickTimer.decodeXor(""), intent);
            service.putExtra(LauncherLinker.xorDecode(""), new SessionData(intent.getExtras()));
            return context.startService(service) != null;
        }
        return launch(LaunchMode.j, intent);
    }

    public void requestDeleteUser() {
        requestDeleteUser(getUserId());
    }

    public void requestDeleteUser(String userId) {
        if (context == null)
            return;
        if (userId == null || userId.length() == 0) {
            sendResult(PririraConstants.PRIRIRA_RESULT_CODE_BAD_PARAM_LAUNCHER_ID, null);
            return;
        }
        launch(LaunchMode.F, null);
    }

    public DebugListener getDebugListener() {
        return debugListener;
    }

    public void setDebugListener(DebugListener debugListener) {
        this.debugListener = debugListener;
    }

    public ResultListener getServiceListener() {
        return serviceListener;
    }

    public void setServiceListener(ResultListener serviceListener) {
        this.serviceListener = serviceListener;
    }

    public void setProductionCapture(boolean flag) {
        this.productionCapture = flag;
    }

    public void setServiceAgreement(String serviceName, String userId, boolean agreed) {
        if (context == null)
            return;
        prefs().edit().putBoolean(KEY_AGREED, agreed).putString(KEY_SERVICE, serviceName)
                .putString(KEY_USER, userId).apply();
        if (!agreed)
            sendResult(PririraConstants.PRIRIRA_RESULT_CODE_SERVICE_AGREEMENT_DENIED, null);
    }

    public void setLauncherRegistration(boolean flag) {
        this.launcherRegistration = flag;
    }

    /** Hands a result to the app's listener on the main thread. */
    public void sendResult(final int resultCode, final String message) {
        final LauncherListener listener = launcherListener;
        if (listener == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.recvLauncherResult(resultCode, message);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.recvLauncherResult(resultCode, message);
            }
        });
    }

    private boolean launch(LaunchMode mode, Intent intent) {
        KeyHolder.getInstance().setIntent(intent);
        Controller controller = Controller.getInstance();
        controller.init(context, mode);
        try {
            return controller.start();
        } catch (RuntimeException e) {
            Logger.logException(e);
            return false;
        }
    }
}
