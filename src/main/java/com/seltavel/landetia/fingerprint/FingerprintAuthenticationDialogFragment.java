/*
 * Shows a non-cancelable dialog that runs a fingerprint scan through FingerprintUiHelper and, on a
 * match, runs the caller's Cipher over the stored pin bytes and hands the output to
 * SecretAuthorizeCallback. Before the dialog is shown, the caller sets the callback, the
 * CryptoObject and pin, and optionally the title message. onResume starts listening only in stage
 * 1, and onPause always stops. Each helper callback first dismisses the dialog and then ends in
 * onDecrypted or onFailed, or in a toast when no callback is set. A second stage swaps the scan
 * view for a password field that is checked against shared preferences.
 */
package com.seltavel.landetia.fingerprint;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.seltavel.landetia.exception.VFException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import app.landetia.PinProviderConfig;
import res.AnimRes;
import res.IdRes;
import res.StringRes;
import util.BiometryChecker;
import logging.ErrorLogger;

public class FingerprintAuthenticationDialogFragment extends DialogFragment implements
            TextView.OnEditorActionListener, FingerprintUiHelper.FingerprintUiCallback {
    
    /**
     * Only one of mCancelButton and mCancelImageButton is set, depending on which view type the
     * layout has at cancelButtonId. The other stays null, and FingerprintUiHelper is given both.
     */
    private Button mCancelButton        = null;
    private ImageButton mCancelImageButton   = null;
    private Button mSecondDialogButton  = null;
    // 1: fingerprint stage, 2: backup password stage
    private int mStage                  = 1;
    
    /**
     * mCryptoObject and pin come from setCryptoAndPin. They survive configuration changes because
     * onCreate retains the instance.
     */
    private FingerprintManagerCompat.CryptoObject mCryptoObject;
    private FingerprintUiHelper mFingerprintUiHelper;
    private InputMethodManager mInputMethodManager;
    private SharedPreferences mSharedPreferences;
    private View mFingerprintContent;
    private View mBackupContent;
    
    private EditText mPassword;
    private CheckBox mUseFingerprintFutureCheckBox;
    private TextView mFingerprintDescription;
    private TextView mPasswordDescriptionTextView;
    private TextView mNewFingerprintEnrolledTextView;
    
    /**
     * Loaded once in onCreate and played on the backup container when a password does not match.
     */
    private Animation vibrateAnim;
    /**
     * An empty value or "undefined" makes onCreateView fall back to the sign_in string for the
     * title.
     */
    private String authMessage  = "";
    private Activity mActivity;
    private byte[] pin          = null;
    
    /**
     * Stopping the helper sets its self-cancel flag, so the cancellation does not come back as
     * onAuthError and close the dialog.
     */
    private void showBackupStage() {
        ErrorLogger.log("go to back up. (fingerprint)");
        mStage = 2;
        updateStageViews();
        if (mPassword != null) {
            mPassword.requestFocus();
        }
        mFingerprintUiHelper.stopListening();
    }
    
    /**
     * All failure paths go through notifyResult. Without a registered callback the user only sees
     * a toast and the caller is never told.
     */
    private void notifyResult(String code, String msg) {
        SecretAuthorizeCallback callback = secretAuthorize;
        if(callback == null) {
            Toast.makeText(getActivity(), "에러가 발생했습니다. 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
        } else {
            callback.onFailed(code, msg);
        }
    }
    
    /**
     * With skipNativeUi set, the backup views and the second button are never looked up in
     * onCreateView, so only the fingerprint container is toggled.
     */
    private void updateStageViews() {
        ErrorLogger.log("fingerprint update stage.");
        switch (mStage) {
            case 1:
                if(!FingerprintConfig.skipNativeUi) {
                    mCancelButton.setText(FingerprintConfig.cancelText);
                    mBackupContent.setVisibility(View.GONE);
                    mSecondDialogButton.setText(StringRes.use_password);
                    mSecondDialogButton.setVisibility(View.GONE);
                }
                mFingerprintContent.setVisibility(View.VISIBLE);
                break;
    
            case 2:
                if(!FingerprintConfig.skipNativeUi) {
                    mCancelButton.setText(FingerprintConfig.cancelText);
                    mBackupContent.setVisibility(View.VISIBLE);
                    mSecondDialogButton.setText(StringRes.ok);
                }
                mFingerprintContent.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * Compares the typed text with the string stored under PinProviderConfig.getServiceName(). If
     * nothing is stored, it compares against the default "wrong". A match dismisses the dialog,
     * reports FINGERPRINT_ERROR_CANCELED and returns the stage to 1. A mismatch shakes the backup
     * container and clears the field for another try.
     */
    private void verifyBackupPassword() {
        ErrorLogger.log("verify password. (fingerprint)");
        String encPwd = mPassword.getText().toString();
        if(encPwd.equals(mSharedPreferences.getString(PinProviderConfig.getServiceName(), "wrong"))) {
            dismissAllowingStateLoss();
            VFException.ErrorContents errorContents = VFException.ErrorContents.FINGERPRINT_ERROR_CANCELED;
            notifyResult(String.valueOf(errorContents.getCode()), errorContents.getMessage());
            mStage =1;
        } else {
            mBackupContent.startAnimation(vibrateAnim);
            mPassword.setText("");
        }
    }
    
    private SecretAuthorizeCallback secretAuthorize;
    
    public void setCallback(SecretAuthorizeCallback secretAuthorize) {
        this.secretAuthorize = secretAuthorize;
    }
    
    /**
     * Dismisses the dialog first, then maps the platform code. FINGERPRINT_ERROR_CANCELED or 10
     * becomes the canceled code with message "ERROR_CANCELED". Every other code, including
     * lockouts, becomes FINGERPRINT_SYSTEM_LOCK with "SYSTEM_LOCK".
     */
    @Override
    public void onAuthError(int errorCode, String errString) {
        ErrorLogger.log("fingerprint on canceled");
        dismissAllowingStateLoss();
        String code;
        String msg;
        if(errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || errorCode == 10) {
            VFException.ErrorContents errorContents = VFException.ErrorContents.FINGERPRINT_ERROR_CANCELED;
            code = String.valueOf(errorContents.getCode());
            msg = "ERROR_CANCELED";
        } else {
            VFException.ErrorContents errorContents = VFException.ErrorContents.FINGERPRINT_SYSTEM_LOCK;
            code = String.valueOf(errorContents.getCode());
            msg = "SYSTEM_LOCK";
        }
        
        notifyResult(code, msg);
    }
    
    /**
     * Reached once FingerprintUiHelper's failure count hits MAX_FAIL_COUNT. It always reports the
     * fixed code "-501".
     */
    @Override
    public void onTooManyAttempts() {
        ErrorLogger.log("fingerprint on error.");
        dismissAllowingStateLoss();
        notifyResult("-501", "NOT_MATCHED");
    }
    
    /**
     * Success needs three things: a CryptoObject, pin bytes and a Cipher inside the CryptoObject.
     * If any is missing, the code falls through to FINGERPRINT_CIPHER_ERROR.
     */
    @Override
    public void onAuthSucceeded() {
        ErrorLogger.log("fingerprint on authenticated.");
        dismissAllowingStateLoss();
        if(mCryptoObject != null && pin != null) {
            Cipher cipher = mCryptoObject.getCipher();
            if(cipher != null) {
                VFException.ErrorContents errorContents = null;
                try {
                    // doFinal uses the Cipher in whatever mode and key the caller initialised it
                    // with. The fingerprint match is what unlocks that key for this single call.
                    byte[] pinByte = cipher.doFinal(pin);
                    SecretAuthorizeCallback callback = secretAuthorize;
                    if(callback == null) {
                        Toast.makeText(getActivity(), "에러가 발생했습니다. 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
                    } else {
                        callback.onDecrypted(pinByte);
                    }
                    // This return keeps a successful result from falling through to the cipher
                    // error report below.
                    return;
                } catch (IllegalBlockSizeException | BadPaddingException e) {
                    // IllegalBlockSizeException and BadPaddingException map to
                    // CIPHER_BAD_PADDING_ERROR. Any other exception maps to
                    // FINGERPRINT_CRYPTO_ERROR.
                    errorContents = VFException.ErrorContents.CIPHER_BAD_PADDING_ERROR;
                } catch (Exception e) {
                    errorContents = VFException.ErrorContents.FINGERPRINT_CRYPTO_ERROR;
                }
                notifyResult(String.valueOf(errorContents.getCode()), errorContents.getMessage());
                return;
            }
            
        }
        VFException.ErrorContents errorContents = VFException.ErrorContents.FINGERPRINT_CIPHER_ERROR;
        notifyResult(String.valueOf(errorContents.getCode()), errorContents.getMessage());
    }
    
    /**
     * Called by the helper after a failed match below MAX_FAIL_COUNT. It invokes only
     * DialogFragment's onResume, not this class's override.
     */
    @Override
    public void onRetry() {
        super.onResume();
    }
    
    public interface SecretAuthorizeCallback {
        void onDecrypted(byte[] decrypted);
        void onFailed(String errorCode, String msg);
    }
    
    /**
     * Takes effect only if called before onCreateView, where the title is set.
     */
    public void setAuthMessage(String msg) {
        ErrorLogger.log("set auth message(fingerprint).");
        authMessage = msg;
    }
    
    /**
     * Must be called before the dialog resumes, because onResume passes mCryptoObject to
     * startListening and onAuthSucceeded decrypts pin.
     */
    public void setCryptoAndPin(FingerprintManagerCompat.CryptoObject cryptoObject,  byte[] pin) {
        this.mCryptoObject = cryptoObject;
        this.pin = pin;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog. Only the cancel control, the
        // backup password or a helper result dismisses it.
        super.setCancelable(false);
        // Retaining the instance keeps the callback, crypto object and pin across rotation.
        // Without it they would be lost, because they are only set through setters.
        setRetainInstance(true);
        // The check is strictly greater than 21, so the Material light dialog theme applies from
        // API 22 on.
        if(Build.VERSION.SDK_INT > 21) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        }
        vibrateAnim = AnimationUtils.loadAnimation(getActivity(), AnimRes.vibrate_anim);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ErrorLogger.log("create view about fingerprint.");
        View v = inflater.inflate(FingerprintConfig.dialogContainerId, container, false);
        if(!FingerprintConfig.skipNativeUi) {
            if(authMessage.equals("") || authMessage.equals("undefined")) {
                getDialog().setTitle(getString(StringRes.sign_in));
            } else {
                getDialog().setTitle(authMessage);
            }
        } else {
            // With skipNativeUi set, the window has no title and a transparent background, so the
            // custom layout supplies the whole look.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    
        // The cancel view can be either a Button or an ImageButton. Both branches report "-503"
        // before dismissing, so the caller hears about the cancel even though the dialog closes.
        if(v.findViewById(FingerprintConfig.cancelButtonId) instanceof Button) {
    
            mCancelButton = (Button) v.findViewById(FingerprintConfig.cancelButtonId);
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyResult("-503", "ERROR_CANCELED");
                    dismissAllowingStateLoss();
                }
            });
        } else if(v.findViewById(FingerprintConfig.cancelButtonId) instanceof ImageButton) {
    
            mCancelImageButton = (ImageButton) v.findViewById(FingerprintConfig.cancelButtonId);
            mCancelImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyResult("-503", "ERROR_CANCELED");
                    dismissAllowingStateLoss();
                }
            });
        }
        // The second button does two jobs: in stage 1 it switches to the password stage, and in
        // stage 2 it submits the password.
        if(!FingerprintConfig.skipNativeUi) {
            mSecondDialogButton = (Button) v.findViewById(FingerprintConfig.secondDialogButtonId);
            mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStage == 1) {
                        showBackupStage();
                    } else {
                        verifyBackupPassword();
                    }
                }
            });
        }
        mFingerprintContent = v.findViewById(FingerprintConfig.containerId);
        if(!FingerprintConfig.skipNativeUi) {
            mBackupContent = v.findViewById(IdRes.backup_container);
            mPassword = (EditText) v.findViewById(IdRes.password);
            mPassword.setOnEditorActionListener(this);
            mPasswordDescriptionTextView = (TextView) v.findViewById(IdRes.password_description);
            mUseFingerprintFutureCheckBox = (CheckBox)
                    v.findViewById(IdRes.use_fingerprint_in_future_check);
            mNewFingerprintEnrolledTextView = (TextView)
                    v.findViewById(IdRes.new_fingerprint_enrolled_description);
        }
        // The helper gets the application context and whichever cancel control exists, so it can
        // disable that control during the success delay.
        mFingerprintUiHelper = new FingerprintUiHelper(
                getActivity().getApplicationContext(),
                (ImageView) v.findViewById(FingerprintConfig.iconId),
                (TextView) v.findViewById(FingerprintConfig.statusTextId),
                mCancelButton, mCancelImageButton,
                this);
        updateStageViews();
        // On devices without usable fingerprint hardware or enrolment, the dialog opens straight
        // into the backup stage. Under skipNativeUi this only hides the fingerprint container.
        if (!BiometryChecker.isFingerprintAvailable(getActivity().getApplicationContext())) {
            showBackupStage();
        }
        return v;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        ErrorLogger.log("fingerprint on editor action.");
        // Only IME_ACTION_GO submits. Other actions return false, so the default editor handling
        // still runs.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            verifyBackupPassword();
            return true;
        }
        return false;
    }
    
    @Override
    public void onPause() {
        ErrorLogger.log("fingerprint on pause.");
        super.onPause();
        // Stops the scan whenever the dialog leaves the foreground. onResume restarts it only
        // while still in stage 1.
        mFingerprintUiHelper.stopListening();
    }
    
    @Override
    public void onResume() {
        ErrorLogger.log("fingerprint on resume.");
        super.onResume();
        if (mStage == 1) {
            mFingerprintUiHelper.startListening(mCryptoObject);
        }
    }
}
