/*
 * Listens for fingerprint results through FingerprintManagerCompat and turns them into status-text
 * and icon changes plus delayed calls on FingerprintUiCallback. Each result first updates the UI
 * and then, after about a second, tells the callback, so the user sees the outcome before the
 * dialog reacts. A failure counter decides between onRetry and onTooManyAttempts. startListening
 * and stopListening share a CancellationSignal and a self-cancel flag, so a cancellation started
 * by stopListening is not reported as an error.
 */
package com.seltavel.landetia.fingerprint;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import util.BiometryChecker;
import logging.ErrorLogger;

public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback {

    /**
     * Both delays are posted on views, so they run on the UI thread and only while those views are
     * attached.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1000;
    private static final long SUCCESS_DELAY_MILLIS = 1000;

    private Context context;
    private Button cancelBtn;
    private ImageButton imageCancelButton;
    private TextView mErrorTextView;
    private ImageView mIcon;

    private FingerprintUiCallback mCallback;
    private androidx.core.os.CancellationSignal mCancellationSignal;

    /**
     * Set just before cancelling in stopListening. onAuthenticationError then ignores the
     * resulting cancellation error, and startListening clears the flag for the next scan.
     */
    private boolean mSelfCancelled;
    /**
     * Starts at 1, so it counts the current failure rather than past ones. After each callback it
     * returns to 1, so every new scan starts fresh.
     */
    private int fail_cnt = 1;

    FingerprintUiHelper(Context context,
                        ImageView icon, TextView errorTextView,
                        Button cancelBtn, ImageButton imageCancelButton,
                        FingerprintUiCallback callback) {
        this.context = context;
        this.mIcon = icon;
        this.mErrorTextView = errorTextView;
        this.cancelBtn = cancelBtn;
        this.imageCancelButton = imageCancelButton;
        this.mCallback = callback;
    }

    /**
     * Puts the hint text, default colour and normal icon back once an error message has been shown
     * for ERROR_TIMEOUT_MILLIS.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            if(!FingerprintConfig.skipNativeUi || FingerprintConfig.forceFingerprintUi) {
                ErrorLogger.log("fingerprint reset error text.");
                mErrorTextView.setTextColor(Color.parseColor(FingerprintConfig.defaultColor));
                mErrorTextView.setText(FingerprintConfig.touchHintText);
                mIcon.setImageResource(FingerprintConfig.normalIconRes);
            }
        }
    };

    private void resetFailCount() {
        fail_cnt = 1;
    }

    /**
     * Any pending reset is removed before a new one is posted. Back-to-back errors therefore keep
     * the message up for a full second after the latest one. The reset is posted even when the UI
     * update is skipped, and it checks the same flags.
     */
    private void showError(CharSequence error) {
        ErrorLogger.log("fingerprint show error.");
        if(!FingerprintConfig.skipNativeUi || FingerprintConfig.forceFingerprintUi) {
            mIcon.setImageResource(FingerprintConfig.errorIconRes);
            mErrorTextView.setText(error);
            mErrorTextView.setTextColor(Color.parseColor(FingerprintConfig.errorColor));
        }
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Errors produced by this helper's own cancel are dropped. Any other error is shown, then
     * forwarded with its code and text after the delay.
     */
    @Override
    public void onAuthenticationError(final int errorCode, final CharSequence errString) {
        ErrorLogger.log("fingerprint on authentication error.");
        if (!mSelfCancelled) {
            showError(errString);
            final String msg = errString.toString();
            mIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetFailCount();
                    mCallback.onAuthError(errorCode, msg);
                }
            }, SUCCESS_DELAY_MILLIS);
        }
    }

    /**
     * Example with MAX_FAIL_COUNT 2: the first failure sees 1 < 2, raises the count to 2 and calls
     * onRetry. The second failure sees 2 < 2 is false, so it resets the count and calls
     * onTooManyAttempts.
     */
    @Override
    public void onAuthenticationFailed() {
        ErrorLogger.log("fingerprint on authentication failed.");
        showError(FingerprintConfig.failureText);
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fail_cnt < FingerprintConfig.MAX_FAIL_COUNT) {
                    fail_cnt++;
                    mCallback.onRetry();
                } else {
                    resetFailCount();
                    mCallback.onTooManyAttempts();
                }
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        ErrorLogger.log("fingerprint on authentication help.");
        showError(helpString);
    }

    /**
     * The pending error reset is removed first, so it cannot overwrite the success text during the
     * delay. The cancel control is disabled so the user cannot cancel between the match and
     * onAuthSucceeded. A Button is disabled in preference to an ImageButton.
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        ErrorLogger.log("fingerprint on authentication succeeded.");
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        if(!FingerprintConfig.skipNativeUi || FingerprintConfig.forceFingerprintUi) {
            mIcon.setImageResource(FingerprintConfig.successIconRes);
            mErrorTextView.setTextColor(Color.parseColor(FingerprintConfig.successColor));
            mErrorTextView.setText(FingerprintConfig.successText);
        }
        if(cancelBtn != null) {
            cancelBtn.setEnabled(false);
        } else if(imageCancelButton != null) {
            imageCancelButton.setEnabled(false);
        }
        mIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetFailCount();
                mCallback.onAuthSucceeded();
            }
        }, SUCCESS_DELAY_MILLIS);
    }

    /**
     * Returns without any callback when fingerprint is unavailable. A new CancellationSignal is
     * created on every call, because a cancelled signal cannot be reused.
     */
    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        ErrorLogger.log("start listening (fingerprint)");
        if (!BiometryChecker.isFingerprintAvailable(context)) {
            return;
        }
        mCancellationSignal = new androidx.core.os.CancellationSignal();
        mSelfCancelled = false;
        BiometryChecker.getFingerprintManager(context)
                .authenticate(cryptoObject, 0 /* flags */, mCancellationSignal, this, null);
        if(FingerprintConfig.skipNativeUi || FingerprintConfig.forceFingerprintUi) {
            mIcon.setImageResource(FingerprintConfig.normalIconRes);
        }
    }

    /**
     * Safe to call more than once, because the signal is nulled after cancelling. A second call
     * does nothing.
     */
    public void stopListening() {
        ErrorLogger.log("stop listening (fingerprint)");
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    public interface FingerprintUiCallback {
        void onAuthSucceeded();
        void onAuthError(int errorCode, String errString);
        void onTooManyAttempts();
        void onRetry();
    }
}
