/*
 * Hosts one fingerprint-backed key operation per launch: registration, authentication or
 * deregistration. Callers first store the request Bundle with setReqData and the Handler with
 * setOpenActivityHandler. onCreate reads both, builds a key alias and creates a
 * FingerprintAuthenticator bound to this activity and handler. It then starts the step chosen by
 * the DATA_KEY_BIZ_CODE extra and the SDK level. The authenticator and activity live in static
 * fields, so getPubkey, getPubkeyObject and finishActivity act on the most recently created ones.
 */
package kr.or.alvivik.openauth;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import fingerprint.FingerprintAuthenticator;

import java.security.PublicKey;

/**
 * Finger Activity
 */

public class KFTCBioOpenFingerActivity extends Activity implements KFTCBioOpenConst {
    /**
     * FingerprintAuthenticator Instance
     */
    private static FingerprintAuthenticator fingerManager = null;

    /**
     * Activity Handler
     */
    private static Handler openActivityHandler = null;

    /**
     * Activity Instance
     */
    private static Activity mActivity = null;

    /**
     * Request Data
     */
    private static Bundle mReqData = null;

    /**
     * Activity 종료
     */
    public static void finishActivity() {
        // mActivity is only set in onCreate, so before any launch this does nothing.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * PublicKey hex 문자열 반환
     *
     * @return public key
     */
    public static String getPubkey() {
        // Null is returned when no authenticator exists yet, when the SDK is below M, when the key
        // is null, or when a KFTCBioOpenException is raised, which is only printed. Otherwise the
        // result is the key's encoded bytes as hex.
        String strPubkey = null;

        if (fingerManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PublicKey publicKey = fingerManager.getPublicKey();
                    if (publicKey != null) {
                        strPubkey = KFTCBioOpenUtil.hexEncode(publicKey.getEncoded());
                    }
                }
            } catch (KFTCBioOpenException e) {
                e.printStackTrace();
            }
        }
        return strPubkey;
    }

    /**
     * PublicKey 객체 반환
     *
     * @return public key 객체
     */
    public static PublicKey getPubkeyObject() {
        PublicKey pubKey = null;
        if (fingerManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                pubKey = fingerManager.getPublicKey();
            }
        }
        return pubKey;
    }

    /**
     * 메시지 처리를 위하여 Activity handler setting
     *
     * @param handler Activity handler
     */
    public static void setOpenActivityHandler(Handler handler) {
        openActivityHandler = handler;
    }

    public static void setReqData(Bundle reqData){
        mReqData = reqData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity handle 저장
        mActivity = this;

        // mReqData must have been set through setReqData before launch, and these reads and the
        // equals call below sit outside the try.
        String ti = mReqData.getString("DATA_KEY_AUTH_TECH_CODE");
        String si = mReqData.getString("DATA_KEY_SITE_CODE");
        String sc = mReqData.getString("DATA_KEY_SVC_CODE");
        String keyAlias = null;
        // With tech code 100, site A and service B the alias is Open_A_B_. With tech code 200 and
        // the same site and service it is Open_200_A_B_, so both forms end with an underscore.
        if (ti.equals("100")) {
            keyAlias = (new StringBuilder()).insert(0, "Open_").append(si).append("_").append(sc).append("_")
                    .toString();
        }
        else {
            keyAlias = (new StringBuilder()).insert(0, "Open_").append(ti).append("_").append(si).append("_").append(sc).append("_")
                    .toString();
        }

        // Unlike the other fields, the business code comes from the launching Intent's extras, not
        // from mReqData.
        String bizCode = this.getIntent().getExtras().getString("DATA_KEY_BIZ_CODE");


        // Every Throwable is caught, logged and handed to the caller as result code 399.
        try{
            // A code other than REG, AUTH or DEREG starts no operation and leaves the activity
            // open.
            if (bizCode.equals("REG"))
            {
                this.getIntent().getExtras().getString("DATA_KEY_PRIVKEY");
                // Each branch replaces the static authenticator, so the public key getters follow
                // the alias of the latest launch.
                fingerManager = new FingerprintAuthenticator(keyAlias,this,openActivityHandler);
                // SDK M and below run register; newer levels call resetKey before rsaDecrypt.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
                    fingerManager.register();
                }
                else
                {
                    fingerManager.resetKey();
                    fingerManager.rsaDecrypt();
                }

            }
            else if (bizCode.equals("AUTH"))
            {
                fingerManager = new FingerprintAuthenticator(keyAlias,this,openActivityHandler);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
                    fingerManager.startAuthentication();
                }
                else
                {
                    fingerManager.rsaSign();
                }

            }
            else if (bizCode.equals("DEREG"))
            {
                fingerManager = new FingerprintAuthenticator(keyAlias,this,openActivityHandler);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
                    fingerManager.startDeregistration();
                }
                else
                {
                    fingerManager.forceDeregister();
                }
            }

        } catch(Throwable e){
            KFTCBioOpenDebug.print("[KFTCBioOpenFingerActivity] Error : " + e.getMessage());
            // sendError is called on the class, so it runs even when the constructor itself threw.
            FingerprintAuthenticator.sendError("399", null, e.getMessage());
        }
    }
}
