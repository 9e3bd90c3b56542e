/*
 * Collects the certificate password through a secure keypad activity, then either signs a
 * plaintext or checks the password before opening the export screen. Touching the field launches
 * the keypad with request code 200 and a 20-byte random key. onActivityResult turns the keypad's
 * cipher data into encodedPassword and shows a placeholder in the field. The confirm button runs
 * processRequest, which branches on the bundle's CATEGORY. Signing puts base64 results into the
 * bundle and returns RESULT_OK; icrs_export checks the password and starts
 * KSW_Activity_ICRSExportCert. Errors show a dialog whose confirm closes the screen.
 */
package m.client.android.app.cert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.idongbusmart.R;
import com.selvetra.ks.KSBase64;
import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateManager;
import com.selvetra.ks.KSException;
import com.selvetra.ks.KSHex;
import com.selvetra.ks.KSPem;
import com.selvetra.ks.KSSign;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.b_2;

import java.security.SecureRandom;

import app.ui.CertPathProvider;
import app.ui.CertTitleBar;

public class KSW_Activity_Pwd_DecWireless extends Activity implements View.OnClickListener, View.OnTouchListener {

	EditText passwordEdit;
	Button confirmButton;
	Bundle extraBundle = null;
	Intent intent = null;
	/**
	 * Fetched again from CertPathProvider on each processRequest call.
	 */
	KSCertificate certificate = null;
	/**
	 * Set before handler message -1 is sent, and shown as that dialog's text.
	 */
	String errorMessage = "";
	String signResult;
	/**
	 * Null or empty after the signing step means failure. The catch block also resets it to null.
	 */
	byte[] signatureBytes = null;
	byte[] vidBytes = null;
	byte[] userCertBytes = null;
	/**
	 * Created once in onCreate. The same array goes to the keypad as mTK_Pbkdf_randkey and to
	 * every signing and password-check call, together with the hex-decoded password.
	 */
	byte[] randomKey = null;

	/**
	 * Null until the keypad returns; processRequest hex-decodes it for each library call.
	 */
	String encodedPassword;
	/**
	 * Only this placeholder text is put in the visible field, not the password itself.
	 */
	String dummyData;

	/**
	 * Case 0 shows signResult and case -1 shows errorMessage; either dialog's confirm finishes the
	 * activity.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			AlertDialog dialog;
			switch (msg.what) {
			case 0:

				dialog = KSW_Activity_Pwd_DecWireless.createResultDialog(KSW_Activity_Pwd_DecWireless.this, "서명결과값",
						KSW_Activity_Pwd_DecWireless.this.signResult);
				dialog.show();
				break;

			case -1:

				dialog = KSW_Activity_Pwd_DecWireless.createResultDialog(KSW_Activity_Pwd_DecWireless.this, "서명중 에러발생",
						KSW_Activity_Pwd_DecWireless.this.errorMessage);
				dialog.show();
				break;
			}
		}
	};

	static AlertDialog createResultDialog(KSW_Activity_Pwd_DecWireless activity, String title, String resultMessage) {

		return activity.createAlertDialog(title, resultMessage);
	}

	private AlertDialog createAlertDialog(String title, String message) {

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				KSW_Activity_Pwd_DecWireless.this.finish();
			}
		}).create();
		return dialog;
	}

	/**
	 * Handles request code 200 from onTouch. A resultCode of 0 (RESULT_CANCELED) reads the error
	 * extra and leaves encodedPassword unchanged. Any other result decodes mTK_cipherDataEx with
	 * mTK_secureKey.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 200) {
			if (resultCode == 0) {
				if (data != null) {
					data.getStringExtra("mTK_errorMessage");
				}
			} else {
				String cipherData = data.getStringExtra("mTK_cipherDataEx");
				byte[] key = data.getByteArrayExtra("mTK_secureKey");

				this.dummyData = data.getStringExtra("mTK_dummyData");

				this.passwordEdit.setText(this.dummyData);
				try {
					b_2 qwertyObj = new b_2("SEED");
					qwertyObj.o(key);

					// The string returned here becomes encodedPassword. If any step throws, the
					// previous value is kept.
					this.encodedPassword = qwertyObj.m(cipherData);

					new StringBuilder().append("random : ").append(KSHex.encodeLower(this.randomKey));
					new StringBuilder().append("cipherData : ").append(cipherData);
					new StringBuilder().append("secureKey : ").append(KSHex.encodeLower(key));
					new StringBuilder().append("qwertyCipherString : ").append(this.encodedPassword);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Builds the keypad intent. maxLength, minLength and their messages, the hint, the label and
	 * reduceRate are passed through, and the password flag sets mTK_Use_ATM_Mode. For example,
	 * onTouch asks for 8 to 50 characters, reduce rate 20 and ATM mode off.
	 */
	public Intent createKeypadIntent(int keypadType, int inputType, String label, String hint,
			int maxLength, String maxLengthMessage, int minLength, String minLengthMessage, int checkOption,
			int reduceRate, boolean password) {
		Intent intentKeypad = new Intent(getApplicationContext(), TransKeyActivity.class);
		intentKeypad.putExtra("mTK_keypadType", keypadType);
		intentKeypad.putExtra("mTK_inputType", 1);
		intentKeypad.putExtra("mTK_label", label);
		intentKeypad.putExtra("mTK_disableSpace", false);
		intentKeypad.putExtra("mTK_maxLength", maxLength);
		intentKeypad.putExtra("mTK_maxLengthMessage", maxLengthMessage);
		intentKeypad.putExtra("mTK_minLength", minLength);
		intentKeypad.putExtra("mTK_minLengthMessage", minLengthMessage);
		intentKeypad.putExtra("mTK_cryptType", 1);
		intentKeypad.putExtra("mTK_Pbkdf_randkey", this.randomKey);
		intentKeypad.putExtra("mTK_setHint", hint);
		intentKeypad.putExtra("mTK_setHintTextSize", 0);
		intentKeypad.putExtra("mTK_showCursor", false);

		intentKeypad.putExtra("mTK_Use_ClearButton", false);
		intentKeypad.putExtra("mTK_NumpadUseCancelBtn", true);
		intentKeypad.putExtra("mTK_SetEditCharReduceRate", reduceRate);
		intentKeypad.putExtra("mTK_disableSymbol", false);
		intentKeypad.putExtra("mTK_disableSymbolMessage", "심볼키는 사용할 수 없습니다.");
		intentKeypad.putExtra("mTK_UseTalkBack", true);

		intentKeypad.putExtra("mTK_Prevent_Capture", true);
		intentKeypad.putExtra("mTK_Hide_Timer_Delay", 6);

		intentKeypad.putExtra("mTK_Use_Keypad_Animation", false);

		intentKeypad.putExtra("mTK_Use_ATM_Mode", password);

		intentKeypad.putExtra("mTK_license_file_name", "license_mtranskey");
		return intentKeypad;
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		setContentView(R.layout.ksw_activity_cspwd_mtk);

		this.intent = getIntent();
		this.extraBundle = this.intent.getBundleExtra("BUNDLE");

		CertTitleBar certTitleBar = new CertTitleBar(this, this.extraBundle);
		certTitleBar.setupCloseButton();
		certTitleBar.setTitle("인증서 비밀번호 입력", "");

		this.passwordEdit = ((EditText) findViewById(R.id.edittext));
		this.passwordEdit.setOnTouchListener(this);

		this.confirmButton = ((Button) findViewById(R.id.button));
		this.confirmButton.setOnClickListener(this);

		// 20 fresh bytes from SecureRandom each time the activity is created.
		this.randomKey = new byte[20];
		SecureRandom random = new SecureRandom();
		random.nextBytes(this.randomKey);
	}

	/**
	 * Finishes without calling setResult, so no signing result reaches the caller.
	 */
	public void onBackPressed() {

		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == 4) {
			onBackPressed();
		}
		return false;
	}

	protected void onResume() {

		super.onResume();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.button) {

			processRequest();
		}
	}

	/**
	 * CATEGORY must be in the bundle. "sign" signs the data; "certcopy" together with FUNCTION
	 * "icrs_export" verifies the password and opens export. Any other combination returns and
	 * leaves the screen open.
	 */
	private void processRequest() {
		this.certificate = CertPathProvider.getCertificate();
		try {
			if (this.extraBundle.getString("CATEGORY").equals("sign")) {
				// For any SIGN_TYPE other than sign_cms, signatureBytes stays as it was (initially
				// null), so the check below reports failure.
				if (this.extraBundle.getString("SIGN_TYPE").equals("sign_cms")) {
					this.signatureBytes = KSSign.cmsByteSign_T(this.certificate, this.extraBundle.getString("PLAINTEXT").getBytes(),
							this.randomKey, KSHex.decode(this.encodedPassword));

					this.vidBytes = KSCertificateManager.getRandom_T(this.certificate, this.randomKey,
							KSHex.decode(this.encodedPassword));
				}
				if ((this.signatureBytes == null) || (this.signatureBytes.length == 0)) {

					this.errorMessage = "값생성에 실패하였습니다.";
					this.handler.sendMessage(this.handler.obtainMessage(-1));

					return;
				}
				this.extraBundle.putString("signResult", new String(KSBase64.encode(this.signatureBytes)));

				// vidResult is added only when the random value is non-empty; the signature itself
				// is required.
				if ((this.vidBytes != null) && (this.vidBytes.length != 0)) {
					this.extraBundle.putString("vidResult", new String(KSBase64.encode(this.vidBytes)));
				}

				if ((this.userCertBytes != null) && (this.userCertBytes.length != 0)) {
					this.extraBundle.putString("userCertPubKey", KSPem.encode("CERTIFICATE", this.userCertBytes));
				}

				this.intent.putExtras(this.extraBundle);
				// -1 is RESULT_OK. The bundle with the base64 results goes back on the launching
				// intent, and the finish below returns it.
				setResult(-1, this.intent);
			} else if ((this.extraBundle.getString("CATEGORY").equals("certcopy"))
					&& (this.extraBundle.getString("FUNCTION").equals("icrs_export"))) {
				// A wrong password shows a dialog whose confirm closes this screen, so the export
				// screen never opens.
				if (!KSCertificateManager.checkBytePwd_T(this.certificate, this.randomKey,
						KSHex.decode(this.encodedPassword))) {
					AlertDialog dialog = createAlertDialog("비밀번호 확인 실패", "비밀번호가 올바르지 않습니다.");
					dialog.show();
					return;
				}
				Intent i = new Intent(this, KSW_Activity_ICRSExportCert.class);
				i.putExtra("BUNDLE", this.extraBundle);
				startActivity(i);
			} else {
				return;
			}

			finish();
		} catch (KSException e) {
			// The exception message is compared with the KS_INVALID_PASSWORD code as text to
			// choose a readable message; any other message is shown unchanged.
			if (e.getMessage().equals(Integer.toString(KSException.KS_INVALID_PASSWORD))) {
				this.errorMessage = "인증서 비밀번호가 일치하지 않습니다.";
			} else {
				this.errorMessage = e.getMessage();
			}
			this.signatureBytes = null;

			this.handler.sendMessage(this.handler.obtainMessage(-1));
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {

		boolean re = false;

		int vId = v.getId();
		// 0 is MotionEvent.ACTION_DOWN. Only a press on the password field opens the keypad with
		// request code 200, and the method returns true so the field does not handle the touch
		// itself.
		if ((event.getAction() == 0) && (vId == R.id.edittext)) {
			this.passwordEdit.requestFocus();

			Intent pwIntent = createKeypadIntent(5, 2, "인증서 비밀번호 입력", "인증서 비밀번호를 입력하세요", 50,
					"50자리까지 입력 가능합니다.", 8, "8자리 이상 입력해야 합니다.", 5, 20, false);

			startActivityForResult(pwIntent, 200);

			re = true;
		}

		return re;
	}
}
