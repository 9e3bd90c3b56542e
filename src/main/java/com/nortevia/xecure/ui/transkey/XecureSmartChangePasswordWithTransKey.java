/*
 * Collects the current, new and confirmation certificate passwords through TransKey fields,
 * validates them, and then either changes the certificate password or returns the values for
 * certificate renewal. onCreate reads the media id, call mode and selected certificate details
 * from the intent, fills the header and sets up TransKey. TransKey results arrive through
 * setTransKeyResult, and doNext then runs the same onOKButtonClick path as the top-right button.
 * EnvironmentConfig.mMTransKeyEncryptionUsage chooses between the encrypted strings with the
 * shared random value and the plain byte arrays everywhere, so it must stay the same while the
 * screen is open. Password byte arrays are handed to XUtil.resetByteArray in doNext, onBackPressed
 * and finish.
 */
package com.nortevia.xecure.ui.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateLoader;
import com.selvetra.ks.KSCertificateManager;
import com.selvetra.ks.KSException;
import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrUser;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;

import java.security.SecureRandom;
import java.util.Vector;

public class XecureSmartChangePasswordWithTransKey extends Activity implements TransKeyResultInterface{

	public static final String	mSelectedCertDataKey                = "xecure_smart_changepw_data_key";
	public static final String	mMediaIDKey                         = "xecure_smart_changepw_media_id_key";
	public static final int		mXecureSmartChangePasswordID        = 78000;

	public static final String	mOldPasswordKey                     = "old_cert_password_password_key";
	public static final String	mNewPasswordKey                     = "sign_cert_password_password_key";

	/**
	 * Result code sent back when the certificate change fails, or after five failed verifications
	 * of the current password.
	 */
	public static final int		RESULT_PASSWD_FAIL                  = 2;

	private byte[]				mOldPassword, mNewPassword, mNewPasswordConfirm;
	private String				mCallMode;

	/**
	 * Counts failed verifications of the current password; when it reaches 5, the activity ends
	 * with RESULT_PASSWD_FAIL.
	 */
	private int					mMediaID, mPasswordTryCount         = 0;
	private XCoreUtil			mCoreUtil                           = new XCoreUtil ();
	private TransKeyUtil		mTransKeyUtil                       = new TransKeyUtil ();
	/**
	 * Stays -1 until the inputs pass validation in onOKButtonClick, then becomes 0; doNext resets
	 * the byte arrays only once it is 0.
	 */
	private int					mTransKeyComplete                   = -1;
	private XDetailData			mSelectedData;

	// MTransKey(Encryption)
	private String				mEncryptedData                      = null;
	private String				mNewEncryptedData                   = null;
	private String				mConfirmEncryptedData               = null;
	/**
	 * Filled with 20 SecureRandom bytes in onCreate when encryption is on. The same bytes go to
	 * TransKeyUtil and travel with every encrypted value to verification, to the password change
	 * or to the renewal result, so they must not change in between.
	 */
	private byte[]				mRandomValue                        = new byte[20];

	/**
	 * Local error codes, kept apart from the codes 1 to 5 that onOKButtonClick also maps to
	 * messages.
	 */
	private final int			mResultForNotExistPassword          = 10;
	private final int			mResultForVerifyPasswordFail        = 11;
	private final int			mResultForNotCorrectPassword        = 12;

	// TransKey
	private final int[]			mTransKeyTextIds                    = new int[] {R.id.password_edittext, R.id.new_password_edittext, R.id.new_password_confirm_edittext};
	private final int[]			mTransKeyTextStrings                = new int[] {R.string.password, R.string.new_password, R.string.new_password_confirm};
	private final int[]			mTransKeyMaxLength                  = new int[] {1024, 1024, 1024};

	/**
	 * Detail-data type and the XDetailData indexes of the Subject, Issuer and To values. These
	 * defaults apply to a password change; in renew mode onCreate replaces them with 3, 2, 3 and
	 * 4.
	 */
	private int					mDetailDataType                     = 0;
	private int					mDetailDataCertSubjectKey           = 7;
	private int					mDetailDataCertIssuerKey            = 4;
	private int					mDetailDataCertToKey                = 6;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.crypto_xecure_smart_change_password);

		// -1 when the caller passes no media id.
		mMediaID = this.getIntent ().getIntExtra (mMediaIDKey, -1);

		mCallMode = getIntent ().getStringExtra ("call_mode_key");
		if (mCallMode != null && mCallMode.equals ("call_mode_renew")) { // 인증서 갱신 호출
			XTopView tv = (XTopView) findViewById (R.id.top_view);
			tv.setSubject (getString (R.string.renew_certificate_window_title));
			tv.setDescription (getString (R.string.renew_certificate_window_desc));

			// These must be set before XDetailData is built below, because the type is passed at
			// construction and the indexes are used right after.
			mDetailDataType = 3;
			mDetailDataCertSubjectKey = 2;
			mDetailDataCertIssuerKey = 3;
			mDetailDataCertToKey = 4;

			TextView tvNewPasswordNotice = (TextView) findViewById (R.id.new_password_check_alert_textview);
			tvNewPasswordNotice.setVisibility (View.VISIBLE);
		}

		// Built after the mode check, so it gets type 3 in renew mode and 0 otherwise.
		mSelectedData = new XDetailData (getIntent ().getStringArrayExtra (mSelectedCertDataKey), mDetailDataType);

		ImageView iv = (ImageView) findViewById (R.id.icon);
		TextView mainMsg_tv = (TextView) findViewById (R.id.main_msg);
		TextView sub_msg1_tv = (TextView) findViewById (R.id.sub_msg1);
		TextView sub_msg2_tv = (TextView) findViewById (R.id.sub_msg2);

		// 0번 값은 인증서 상태
		if ("0".equals (mSelectedData.getValue (0))) {
			iv.setImageResource (R.drawable.cert_state_normal);
		} else if ("1".equals (mSelectedData.getValue (0))) {
			iv.setImageResource (R.drawable.cert_state_update);
		} else if ("2".equals (mSelectedData.getValue (0))) {
			iv.setImageResource (R.drawable.cert_state_revoke);
		}

		// Example in renew mode: the main message is the value at index 2, and the issuer line is
		// the key text of index 3, then " : ", then its value.
		mainMsg_tv.setText (mSelectedData.getValue (mDetailDataCertSubjectKey));
		sub_msg1_tv.setText (mSelectedData.getKeyText (mDetailDataCertIssuerKey) + " : " + mSelectedData.getValue (mDetailDataCertIssuerKey));
		sub_msg2_tv.setText (mSelectedData.getKeyText (mDetailDataCertToKey) + " : " + mSelectedData.getValue (mDetailDataCertToKey));

		Button okBtn = (Button) findViewById (R.id.top_right_button);
		okBtn.setOnClickListener (new View.OnClickListener () {

			public void onClick (View v) {
				onOKButtonClick (v);
			}
		});

		// The random value is generated and handed over before setMTransKey sets up the three
		// fields.
		if (EnvironmentConfig.mMTransKeyEncryptionUsage) {
			SecureRandom random = new SecureRandom ();
			random.nextBytes (mRandomValue);
			mTransKeyUtil.setRandomValue (mRandomValue);
		}
		mTransKeyUtil.setMTransKey (this, mTransKeyTextIds, mTransKeyTextStrings, mTransKeyMaxLength, null);
	}

	private void onOKButtonClick (View view) {
		CertMgr mgr = CertMgr.getInstance ();
		String subjectDN = mSelectedData.getValue (mDetailDataCertSubjectKey);
		XTopView tv = (XTopView) findViewById (R.id.top_view);
		TextView tet = (TextView) findViewById (R.id.password_edittext);

		int rv = 0;

		mCoreUtil.resetError ();

		if (EnvironmentConfig.mMTransKeyEncryptionUsage) {
			rv = checkInputPasswordWithEncryption ();
		} else {
			rv = checkInputPassword ();
		}

		// A result of 0 falls through to the change. Each listed code writes its message into the
		// header and returns, and the entered values stay available for another try.
		switch (rv) {
		case 1:
			tv.setDescription (getString (R.string.password_length_error));
			return;
		case 2:
			tv.setDescription (getString (R.string.password_syntax_error));
			return;
		case 3:
			tv.setDescription (getString (R.string.newpassword_length_error));
			return;
		case 4:
			tv.setDescription (getString (R.string.newpassword_syntax_error));
			return;
		case 5:
			tv.setDescription (getString (R.string.newpassword_invalid_error));
			return;
		case mResultForNotExistPassword:
			tv.setDescription (getString (R.string.plugin_input_nothing));
			return;
		case mResultForVerifyPasswordFail:
			tv.setDescription (mCoreUtil.lastErrMsg ());
			// Only the current password and its field are cleared, so the user re-enters just that
			// value. The fifth consecutive failure raises the count to 5 and ends the screen with
			// RESULT_PASSWD_FAIL.
			mOldPassword = null;
			tet.setText ("");

			mPasswordTryCount++;
			if (mPasswordTryCount >= 5) {
				setResult (RESULT_PASSWD_FAIL);
				finish ();
			}
			return;
		case mResultForNotCorrectPassword:
			tv.setDescription (getString (R.string.incorrect_confirm_password));
			return;
		default:
			break;
		}

		// Marks validation as passed, so doNext resets the byte arrays after this call returns.
		mTransKeyComplete = 0;
		Intent intent;

		// 인증서 갱신 요청
		if (mCallMode != null && mCallMode.equals ("call_mode_renew")) {
			// In renew mode nothing is changed here; the current and new values go back to the
			// caller in the result intent.
			intent = new Intent ();
			// TransKey를 사용 할때는 Random Value, Encrypted Data를 리턴
			if (EnvironmentConfig.mMTransKeyEncryptionUsage) {
				intent.putExtra ("sign_cert_password_random_value_key", mRandomValue);
				intent.putExtra ("sign_cert_password_encrypted_data_key", mEncryptedData);
				intent.putExtra ("sign_cert_password_new_encrypted_data_key", mNewEncryptedData);
			} else {
				intent.putExtra (mOldPasswordKey, mOldPassword);
				intent.putExtra (mNewPasswordKey, mNewPassword);
			}
			setResult (RESULT_OK, intent);
			finish ();
		} else { // 인증서 비밀번호 변경 요청
			intent = new Intent (this, XecureSmartCertMgrUser.class);

			/** KeyStore Wrapper 비밀번호 변경 **/
			changePwdKSW (subjectDN);

			// changePwdKSW runs first and catches its own KSException, so CertMgr.changePassword
			// runs whatever the keystore wrapper outcome was.
			int ret = 0;
			if(EnvironmentConfig.mMTransKeyEncryptionUsage) {
				ret = mgr.changePassword (mMediaID, subjectDN, mRandomValue, mEncryptedData, mNewEncryptedData);
			} else {
				ret = mgr.changePassword (mMediaID, subjectDN, mOldPassword, mNewPassword);
			}
			// A nonzero ret reports RESULT_PASSWD_FAIL with the intent, and the finish call below
			// still closes the screen.
			if (ret != 0) {
				setResult (RESULT_PASSWD_FAIL, intent);
			} else {
				intent.putExtra ("xecure_smart_cert_mgr_result_key", 1);
				setResult (RESULT_OK, intent);
				finish ();
			}
		}

		finish ();
	}

	/**
	 * 인증서 기존 비밀번호 검증, 새 비밀번호 유효성 검증을 위해 입력된 데이터를 조회한다.
	 * @return int 0: 유효한 값, 그 외: 오류 코드
	 */
	private int checkInputPassword () {
		CertMgr mgr = CertMgr.getInstance ();
		int result = 0;

		// 기존 비밀번호가 비어있을 경우
		if (mOldPassword == null || mOldPassword.length == 0) {
			return mResultForNotExistPassword;
		}

		// The current password is verified before the new one is looked at, so a wrong current
		// password is reported even when the new fields are empty.
		String subjectDN = mSelectedData.getValue (mDetailDataCertSubjectKey);

		// 기존 비밀번호 검증
		result = mgr.verifyPassword (mMediaID, 14, subjectDN, mOldPassword);
		if (result != 0) {
			return mResultForVerifyPasswordFail;
		}

		// 새 비밀번호가 비어있을 경우
		if (mNewPassword == null || mNewPassword.length == 0) {
			return mResultForNotExistPassword;
		}

		// 새 비밀번호 유효성 검증
		if (mCallMode != null && mCallMode.equals ("call_mode_renew")) {
			// Renew mode checks the format with newCheckPasswordFormat, other calls use
			// checkPasswordFormat; a nonzero result is returned unchanged for onOKButtonClick to
			// map.
			result = XUtil.newCheckPasswordFormat (mNewPassword);
		} else {
			result = XUtil.checkPasswordFormat (mNewPassword);
		}
		if (result != 0) {
			return result;
		}

		// 새 비밀번호 확인값대로 입력하였는지 검증
		boolean bTheSame = true;

		// Compares byte by byte; a null or empty confirmation, or a different length, counts as a
		// mismatch. Example: a new value "abc" and a confirmation "abd" differ at index 2, so the
		// method returns 12.
		if (mNewPasswordConfirm != null && mNewPasswordConfirm.length != 0) {
			if (mNewPassword.length == mNewPasswordConfirm.length) {
				for (int i=0; i < mNewPassword.length; i++) {
					if (mNewPassword[i] != mNewPasswordConfirm[i]) {
						bTheSame = false;
						break;
					}
				}
			} else {
				bTheSame = false;
			}
		} else {
			bTheSame = false;
		}

		if (!bTheSame) {
			return mResultForNotCorrectPassword;
		}

		// 모든 검증 통과
		return result;
	}


	/**
	 * TransKey를 지원할때 기존 비밀번호 검증, 새 비밀번호 유효성 검증을 위해 입력된 데이터를 조회한다.
	 * @return int 0: 유효한 값, 그 외: 오류 코드
	 */
	private int checkInputPasswordWithEncryption () {
		CertMgr mgr = CertMgr.getInstance ();
		int result = 0;

		// 기존 비밀번호가 비어있을 경우
		if (mEncryptedData == null || mEncryptedData.length() == 0) {
			return mResultForNotExistPassword;
		}

		String subjectDN = mSelectedData.getValue (mDetailDataCertSubjectKey);

		// 기존 비밀번호 검증
		result = mgr.verifyPassword (mMediaID, subjectDN, mRandomValue, mEncryptedData);
		// Verification uses the random value together with the encrypted current password instead
		// of plain bytes.
		if (result != 0) {
			return mResultForVerifyPasswordFail;
		}

		// 새 비밀번호가 비어있을 경우
		if (mNewEncryptedData == null || mNewEncryptedData.length() == 0) {
			return mResultForNotExistPassword;
		}

		// 새 비밀번호 유효성 검증
		if (mCallMode != null && mCallMode.equals ("call_mode_renew")) {
			// The third argument is 2 in renew mode and 0 otherwise; a nonzero result is returned
			// as an error code, as in the plain variant.
			result = XUtil.checkPassword (mNewEncryptedData, mRandomValue, 2);
		} else {
			result = XUtil.checkPassword (mNewEncryptedData, mRandomValue, 0);
		}
		if (result != 0) {
			return result;
		}

		// 새 비밀번호 확인값대로 입력하였는지 검증
		if (mConfirmEncryptedData == null || mConfirmEncryptedData.length() == 0
				|| !mNewEncryptedData.equals(mConfirmEncryptedData)) {
			// The encrypted confirmation string must equal the new encrypted string exactly.
			return mResultForNotCorrectPassword;
		}

		// 모든 검증 통과
		return result;
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, goes to TransKeyUtil together with the field
		// ids.
		mTransKeyUtil.transKeyActivityResult (this, requestCode, resultCode, data, mTransKeyTextIds);
	}

	@Override
	public void setTransKeyResult (int id, byte[] input) {
		// Stores a copy, so later resets of these arrays do not touch the passed buffer; a null
		// input keeps the earlier value.
		switch (id) {
		case 0:
			if (input != null) mOldPassword = input.clone ();
			break;
		case 1:
			if (input != null) mNewPassword = input.clone ();
			break;
		case 2:
			if (input != null) mNewPasswordConfirm = input.clone ();
			break;
		default:
			break;
		}
	}

	@Override
	public void setTransKeyResult (int id, String input) {
		// Encrypted strings are kept as given; a null input leaves the previous value.
		switch (id) {
		case 0:
			if (input != null) mEncryptedData = input;
			break;
		case 1:
			if (input != null) mNewEncryptedData = input;
			break;
		case 2:
			if (input != null) mConfirmEncryptedData = input;
			break;
		default:
			break;
		}
	}

	@Override
	public void doNext () {
		// When all three values for the active mode are filled, the confirm step runs without a
		// button tap.
		boolean bStartTransKey = false;
		if(EnvironmentConfig.mMTransKeyEncryptionUsage) {
			bStartTransKey = mTransKeyUtil.isResultsNotEmpty (mEncryptedData, mNewEncryptedData, mConfirmEncryptedData);
		}else {
			bStartTransKey = mTransKeyUtil.isResultsNotEmpty (mOldPassword, mNewPassword, mNewPasswordConfirm);
		}
		if(bStartTransKey) {
			onOKButtonClick (null);
		}
		// Resets happen only after validation passed; after a validation error the values stay so
		// the user can correct them.
		if (mTransKeyComplete == 0) {
			XUtil.resetByteArray (mOldPassword, mNewPassword, mNewPasswordConfirm, mRandomValue);
		}
	}

	@Override
	public void onBackPressed () {
		// 비밀번호 메모리 초기화
		XUtil.resetByteArray (mOldPassword, mNewPassword, mNewPasswordConfirm, mRandomValue);
		super.onBackPressed();
	}

	@Override
	public void finish () {
		// 비밀번호 메모리 초기화
		XUtil.resetByteArray (mNewPasswordConfirm);
		// Only the confirmation array is reset here; the other arrays are reset in doNext or
		// onBackPressed.
		super.finish ();
	}

	/**
	 * KeyStore의 KeyStore Wrapper 비밀번호를 변경한다.
	 * @param subjectName 선택된 인증서의 Subject
	 */
	private void changePwdKSW (String subjectName){
		// Finds the first app keystore certificate whose subject DN equals subjectName and changes
		// its password with the plain byte passwords; if nothing matches, nothing changes.
		try {
			Vector<KSCertificate> certificateList = KSCertificateLoader.getCertificateListfromAppAsVector (this);

			int i;
			KSCertificate certificate;
			for (i = 0; i < certificateList.size (); i++) {
				certificate = (KSCertificate) certificateList.get (i);

				// 변경하고자 하는 인증서의 Subject가 certificateList의 Subject와 일치하는지 비교
				if (certificate.getSubjectDn ().equals (subjectName)) {
					// 비밀번호 변경
					KSCertificateManager.changeBytePwd(certificate, mOldPassword, mNewPassword);
					break;
				}
			}
		} catch (KSException e) {
			// The exception is only printed, so onOKButtonClick goes on to the CertMgr change.
			e.printStackTrace ();
		}
	}
}
