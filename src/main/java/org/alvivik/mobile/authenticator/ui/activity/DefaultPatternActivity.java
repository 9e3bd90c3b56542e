package org.alvivik.mobile.authenticator.ui.activity;

import android.os.Bundle;
import android.os.Message;

import app.pattern.DeviceIdentity;
import app.pattern.PatternController;
import app.pattern.PatternFragment;
import app.pattern.PatternConfig;
import app.strings.StringDecoder;
import app.text.TextDecoder;
import org.alvivik.mobile.ui.base.BaseActivity;
import report.ErrorReporter;

/**
 * The pattern screen: PatternFragment draws, PatternController checks; both talk to this
 * activity's handler (101 done, 102 fail, 103 UI result, 201 ready, 202 pattern drawn, 203 locked,
 * 204 register again). The launch extras are those PatternActivityLauncher puts.
 */
public abstract class DefaultPatternActivity extends BaseActivity {

    private static DefaultPatternActivity pending;
    protected PatternFragment controller;
    protected PatternController authenticator;
    protected int stage = -1;
    protected byte[] patternBytes;
    protected String userId;
    protected String authCode;
    protected String message;
    protected int maxAttempts;

    /** Closes the pattern screen still open, once its result has been handed on. */
    public static void clearPending() {
        if (pending != null) {
            pending.finish();
            pending = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pending = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            stage = extras.getInt(StringDecoder.decode(""), 3);
            patternBytes = extras.getByteArray(TextDecoder.decode(""));
            userId = extras.getString(TextDecoder.decode(""));
            authCode = extras.getString(StringDecoder.decode(""));
            message = extras.getString(TextDecoder.decode(""));
            maxAttempts = Math.min(PatternConfig.getMaxCount(), PatternConfig.getGridRowsSize());
        }
        controller = new PatternFragment();
        controller.setHandler(handler);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, controller).commit();
    }

    @Override
    protected void dispatchMessage(Message msg) {
        handleMessage(msg);
    }

    public abstract void handleMessage(Message msg);

    protected String getStateName() {
        return String.valueOf(stage);
    }

    protected void reportError(String msg, Throwable t) {
        ErrorReporter.getInstance().report(msg, t);
    }

    @Override
    protected void onError(String msg, Throwable t) {
        reportError(msg, t);
    }

    /** Starts the controller for this screen's user: it derives the grid and answers 103. */
    protected void restartFlow() {
        try {
            authenticator = new PatternController(this, handler);
            authenticator.start(new DeviceIdentity(this).getPrimaryId(), userId, authCode, maxAttempts, message, false);
        } catch (Exception e) {
            reportError(getClass().getSimpleName(), e);
        }
    }

    protected void submitPattern(byte[] bulk) {
        switch (stage) {
            case 1:
                authenticator.confirmPattern(patternBytes, bulk, true);
                break;
            case 2:
                authenticator.confirmPattern(patternBytes, bulk, false);
                break;
            case 3:
                authenticator.authenticate(patternBytes, bulk, false);
                break;
            case 4:
                authenticator.authenticate(patternBytes, bulk, true);
                break;
            case 5:
                authenticator.changePattern(patternBytes, bulk);
                break;
            case 6:
                authenticator.requestVerify();
                break;
            default:
                authenticator.postResult(bulk);
        }
    }
}
