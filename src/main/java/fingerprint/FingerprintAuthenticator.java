/*
 * Runs fingerprint-gated key operations on API 23 (M) and later and reports outcomes as Handler
 * messages. Construction checks the device in a fixed order and, only if all checks pass, creates
 * the KeyManager and the prompt dialog; each operation then builds a Cipher or Signature, shows
 * the dialog and hands a CryptoObject to a FingerprintSession. Results leave through the static
 * sendResult, which uses the shared handler once and clears it. Names, storage, context and
 * handler are static, so a new instance replaces them for every existing one.
 */
package fingerprint;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.core.content.ContextCompat;

import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;

import report.ErrorReporter;
import session.FingerprintSession;
import app.keystore.KeyManager;
import exception.KeyManagerException;
import dialog.FingerprintDialog;
import app.resources.AndroidStorage;

/**
 * FingerprintManager & KeyStore 기반 지문 인증
 * - API 23 이상에서 동작 (Build.VERSION.SDK_INT >= 23)
 */
public class FingerprintAuthenticator {

	/**
	 * Storage names derived from the constructor's prefix; static so the static getters can serve
	 * them without an instance.
	 */
	private static String ivName;
	private static String keyName;
	private static String authTokenName;

	private static boolean enabled;	

	/**
	 * Replaced on each initialize by storage built on that instance's context.
	 */
	private static AndroidStorage storage;

	FingerprintDialog dialog;

	private static Context appContext;

	/**
	 * Stays null when a device check fails or the SDK is below M; on API 23 and later every
	 * operation except getPublicKey then returns without sending a result.
	 */
	private KeyManager keyManager;
	private KeyguardManager keyguardManager;
	private FingerprintManager fingerprintManager;

	/**
	 * Set by each constructor and cleared by sendResult after one result.
	 */
	private static Handler callbackHandler;

	public FingerprintAuthenticator(String prefix, Context context, Handler callbackHandler) {
		initialize(prefix, context, callbackHandler);
	}

	public static String getIvName() {
		return ivName;
	}

	public static String getKeyName() {
		return keyName;
	}

	public static AndroidStorage getStorage(){
		return storage;
	}

	public static String getAuthTokenName() {
		return authTokenName;
	}

	/**
	 * Checks run hardware, lock screen, permission, enrolled fingerprints; the first failure sends
	 * its code (305, 304, 302, 303) and stops, so KeyManager and dialog are not created.
	 */
	private void initialize(String prefix, Context context, Handler callbackHandler) {
		ErrorReporter.getInstance().log("[Acme Fingerprint] Authenticator Start");

		// Writing these static fields through this means the latest constructed instance decides
		// context and handler for all instances.
		this.appContext = context;
		this.callbackHandler = callbackHandler;
		storage = new AndroidStorage(context);

		// Each name is the prefix with a fixed suffix appended, so different prefixes give
		// different names.
		setKeyName(prefix + "kftcAstFingerKey");
		setIvName(prefix + "kftcAstFingerIV");
		setAuthTokenName(prefix + "kftcAstFingerTokem");

		ErrorReporter.getInstance().log("[Acme Fingerprint] FINGERPRINT_KEY_NAME : "+ getKeyName());
		ErrorReporter.getInstance().log("[Acme Fingerprint] FINGERPRINT_IV_NAME : "+ getIvName());
		ErrorReporter.getInstance().log("[Acme Fingerprint] FINGERPRINT_AUTH_TOKEN : "+ getAuthTokenName());

		// OS가 API 23이상 버전인지 체크한다.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
			fingerprintManager = (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);

			// 지문 스캐너 하드웨어 존재 여부
			if (!fingerprintManager.isHardwareDetected()) {
				sendError("305", null, null);
				return;
			}

			// 잠금화면 설정 여부
			if (!keyguardManager.isKeyguardSecure()) {
				sendError("304", null, null);
				return;
			}

			// 지문 사용권한 여부
			if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
				sendError("302", null, null);
				return;
			}

			// 기기에 지문이 적어도 1개 등록되었는지 체크한다.
			if (!fingerprintManager.hasEnrolledFingerprints()) {
				sendError("303", null, null);
				return;
			}

			// A KeyManager failure reports 399 with its message and leaves dialog null as well.
			try {
				keyManager = new KeyManager();
			} catch (KeyManagerException e) {
				sendError("399", null, e.getMessage());
				return;
			}

			dialog = new FingerprintDialog(appContext);
		}

	}

	/**
	 * The handler moves to a local and the field is nulled before sending, so each constructed
	 * handler gets at most one result; a later call finds null, the send throws inside the try and
	 * the Throwable catch drops it. The result object travels as Message.obj with what 0, and the
	 * code, token and message go in the bundle.
	 */
	public static void sendResult(String resultCode, String authToken, Object cryptoResult, String errMsg) {
		try {
			Handler tmpHandler = callbackHandler;
			callbackHandler = null;

			Message message = Message.obtain(tmpHandler, 0, cryptoResult);

			Bundle bundle = new Bundle();

			// 결과에 따른 토큰값 설정
			if (authToken != null) {
				bundle.putString("authToken", authToken);
			}

			// 결과값 설정
			bundle.putString("resultCode", resultCode);

			// 오류메세지가 있다면 설정
			if (errMsg != null) {
				bundle.putString("errorMessage", errMsg);
			}

			message.setData(bundle);

			ErrorReporter.getInstance().log("[Acme Fingerprint] Result Code : "+resultCode);

			tmpHandler.sendMessage(message);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Skipped when sending throws, since it sits after the send in the same try.
				FingerprintDialog.close();
			}
		} catch (Throwable th) {
		}
	}

	public static void sendError(String errCode, String authToken, String errMsg) {
		sendResult(errCode, authToken, null, errMsg);
	}

	public static void setIvName(String ivName) {
		FingerprintAuthenticator.ivName = ivName;
	}

	public static void setKeyName(String keyName) {
		FingerprintAuthenticator.keyName = keyName;
	}

	public static void setAuthTokenName(String authTokenName) {
		FingerprintAuthenticator.authTokenName = authTokenName;
	}

	public static void setEnabled(boolean enabled) {
		FingerprintAuthenticator.enabled = enabled;
	}

	/**
	 * A null CryptoObject starts nothing and sends no result; the session receives the
	 * FingerprintManager captured at construction.
	 */
	public void authenticate(FingerprintSession fpObj, FingerprintManager.CryptoObject cryptoObject) {
		if (cryptoObject != null) {
			fpObj.start(fingerprintManager, cryptoObject);
		}
	}

	/**
	 * Builds a decrypt cipher through KeyManager; on success the dialog is shown before the
	 * session is started.
	 */
	public void startAuthentication() {
		ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintAuth() start");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (keyManager == null)
				return;

			Cipher cipher = null;
			ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintAuth() Init Decrypt Cipher");
			try {
				cipher = keyManager.createDecryptCipher();
			} catch (Throwable t){
				String errorCode;
				// getCause() is checked for null before its message is read. The message text
				// maps to 306, key invalidation to 301, and anything else to 399.
				if (t.getCause() != null && "Only SecretKey is supported".equals(t.getCause().getMessage())) {
					errorCode = "306";
				} else if (t.getCause() instanceof KeyPermanentlyInvalidatedException) {
					errorCode = "301";
				} else {
					errorCode = "399";
				}

				sendError(errorCode, null, null);
				return;
			}

			if (cipher != null) {
				FingerprintSession fpObj = new FingerprintSession(appContext, "auth");
				FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
				dialog.show();
				authenticate(fpObj, cryptoObject);
			}

		} else {
			sendError("305", null, null);
		}
	}

	/**
	 * Prompts with the decrypt cipher in a deReg session and swaps the dialog text after showing
	 * it. Only KeyManagerException is caught, so an unchecked exception from createDecryptCipher
	 * propagates to the caller and no result is sent.
	 */
	public void startDeregistration() {
		ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintDeReg() start");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (keyManager == null)
				return;

			Cipher cipher = null;
			ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintDeReg() Init Decrypt Cipher");
			try {
				cipher = keyManager.createDecryptCipher();
			} catch (KeyManagerException e) {
				sendError("399", null, e.getMessage());
				return;
			}

			FingerprintSession fpObj = new FingerprintSession(appContext, "deReg");
			FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

			dialog.show();
			FingerprintDialog.setDescription(StringIds.kftc_bio_finger_dialog_dereg);

			authenticate(fpObj, cryptoObject);
		}
		else
		{
			sendError("305", null, null);
		}
	}

	/**
	 * Deletes the key and removes the token and IV entries with no fingerprint prompt; success is
	 * reported through sendError with code 000, and below API 23 the same call carries 305.
	 */
	public void forceDeregister() {
		ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintDeRegForce() start");

		String errorCode;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (keyManager == null)
				return;

			ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintDeRegForce() Delete Key");
			try {
				KeyManager.deleteKey(getKeyName());

				AndroidStorage au = new AndroidStorage(appContext);
				au.remove(getAuthTokenName());
				au.remove(getIvName());

				errorCode = "000";
			} catch (KeyManagerException e) {
				sendError("399", null, e.getMessage());
				return;
			}
		} else {
			errorCode = "305";
		}

		sendError(errorCode, null, null);
	}

	public void register() {
		registerWithData(null);
	}
	
	/**
	 * Generates a fresh AES key, then an encrypt cipher, and gives dataToSign (null from register)
	 * to the reg session; a failure in either step reports 399 with its message before any dialog
	 * appears.
	 */
	public void registerWithData(byte[] dataToSign) {
		ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintReg() start");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (keyManager == null)
				return;

			Cipher cipher = null;

			ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintReg() Generate SecureKey");
			try {
				keyManager.generateAesKey();

				ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintReg() Init Encrypt Cipher");
				cipher = keyManager.createEncryptCipher();
			} catch (KeyManagerException e) {
				sendError("399", null, e.getMessage());
				return;
			}

			FingerprintSession fpObj = new FingerprintSession(appContext, "reg");
            fpObj.setData(dataToSign);
			FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

			dialog.show();

			authenticate(fpObj, cryptoObject);
		} else {
			sendError("305", null, null);
		}
	}

	/**
	 * Uses an RSA decrypt cipher. A KeyManagerException maps to 306 when its cause's message
	 * matches the literal and to 301 otherwise; other exceptions give 399 with their message.
	 */
	public void rsaDecrypt() {
		ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintRsaDec() start");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (keyManager == null)
				return;

			Cipher cipher = null;
			ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintRsaDec() Init Decrypt Cipher");
			try {
				cipher = keyManager.createRsaDecryptCipher();
			} catch (KeyManagerException e) {
				String errorCode =  "Only SecretKey is supported".equals(e.getCause().getMessage()) ? "306" : "301";
				sendError(errorCode, null, null);
				return;
			} catch (Exception e) {
				sendError("399", null, e.getMessage());
				return;
			}

			if (cipher != null) {
				FingerprintSession fpObj = new FingerprintSession(appContext, "rsaDec");
				FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
				dialog.show();
				authenticate(fpObj, cryptoObject);
			}
		} else {
			sendError("305", null, null);
		}
	}

	/**
	 * Same flow as startAuthentication but with a Signature from KeyManager, so the CryptoObject
	 * authorizes signing; error codes are chosen the same way.
	 */
	public void rsaSign() {
		ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintRsaSign() start");
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (keyManager == null) {
				return;
			}
			
			Signature signature = null;
			ErrorReporter.getInstance().log("[Acme Fingerprint] fingerprintRsaSign() signature");
			
			try {
				signature = keyManager.createSignature();
			} catch (Throwable e) {
				e.printStackTrace();
				
				// 실패 처리
				String errCode;
				if (e.getCause() != null && "Only SecretKey is supported".equals(e.getCause().getMessage())) {
					errCode = "306";
				} else if(e.getCause() instanceof KeyPermanentlyInvalidatedException) {
					errCode = "301";
				} else {
					errCode = "399";
				}
				
				sendError(errCode, null, null);
				return;
			}
		
			if (signature != null) {
				FingerprintSession fpObj = new FingerprintSession(appContext, "sign");
				FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(signature);
				dialog.show();
				authenticate(fpObj, cryptoObject);
			}
		
		} else {
			sendError("305", null, null);
		}
	}
	
	/**
	 * Unlike the other operations this has no SDK check, and it returns without doing anything
	 * when keyManager is null.
	 */
	public void resetKey(){
		if (keyManager == null)
			return;
		try{
			// A failure reports 399 with its message; success sends nothing.
			keyManager.resetKey();
		}catch(KeyManagerException e){
			sendError("399", null, e.getMessage());
		}
	}
	
	/**
	 * Returns null on failure; both failure paths go through sendResult, which clears the shared
	 * handler, so an operation started earlier then has no handler for its result.
	 */
	public PublicKey getPublicKey(){
		PublicKey publicKey = null;
		if (keyManager == null) {
			sendError("399", null, null);
			return publicKey;
		}
		try{
			publicKey = keyManager.getPublicKey();
		}catch(KeyManagerException e){
			sendError("399", null, e.getMessage());
		}
		
		return publicKey;
	}
}
