/*
 * Lets the user pick a certificate from a storage medium and, depending on the call mode in the
 * launching intent, either returns the choice at once or first collects a password through another
 * window. onCreate reads the intent extras and fills the list with setUserCertItems, after
 * CertCopyManager's move into app storage if that has not run yet. A list click stores the subject
 * RDN and medium ID and starts the password, password-change or PKCS11Password activity.
 * onActivityResult copies the returned values into fields, and passValuesToParent packs them into
 * the result given to mBlockerParam before finish.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.CertCopyManager;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.ui.transkey.SignCertPasswordWindowWithTransKey;
import com.nortevia.xecure.ui.transkey.XecureSmartChangePasswordWithTransKey;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.ImageTextSpinnerAdapter;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XDetailDataRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class SignCertSelectWindow extends ListActivity {

	// SignCertSelectWindow의 Activity ID
	public final static int mSignCertSelectWindowID = 70500;
	public final static int mSignCertSelectWindowCallBackID = 70501;

	// 저장소 type ID
	// SdCard
	public final static int MEDIA_SDCARD = 0;
	// AppData
	public final static int MEDIA_APPDATA = 1;

	// Callbak Method of blockenc에서 호출하는지
	public final static String mCallModeBlockEncCallBack = "call_mode_blockenc_callback";
	// Decrytion에서 호출하는지
	public final static String mCallModeDecryption = "call_mode_decryption";
	// Envelop에서 호출하는지
	public final static String mCallModeEnvelop = "call_mode_envelop";
	// Call 모드 식별 용 key
	public final static String mCallModeKey = "call_mode_key";
	// Sign에서 호출하는지
	public final static String mCallModeSign = "call_mode_sign";
	// Renew에서 호출하는지
	public final static String mCallModeRenew = "call_mode_renew";
	// Revoke에서 호출하는지
	public static final String mCallModeRevoke = "call_mode_revoke";

	// Plugin Session ID Key
	public static final String mPluginSessionIDKey = "plugin_session_id_key";
	// Xaddr Key
	public static final String mXaddrKey = "xaddr_key";
	// media id key
	public static final String mMediaIDKey = "media_id_key";
	// 조회할 media type key
	public static final String mMediaTypeKey = "media_type_key";
	// 사용자의 인증서 중 type이 무엇인지 구분하는 key(인증/전자서명/암호화용)
	public static final String mCertTypeKey = "cert_type_key";
	// 조회할 인증서 string key
	public static final String mSearchValueKey = "search_value_key";
	// 검색할 serial string key
	public static final String mCertSerialKey = "search_serial_key";

	/**
	 * Compared with equals in onCreate, onListItemClick and passValuesToParent, so the launching
	 * intent must carry the call mode extra.
	 */
	private String mCallMode;
	private byte[] mPasswordKey = null;
	/**
	 * Plain password bytes from the password window; returned under password_key only when
	 * m-transkey encryption is off.
	 */
	private byte[] mInputedPassword;
	/**
	 * Previous password from the change-password window, returned only in renew mode.
	 */
	private byte[] mInputedOldPassword;
	/**
	 * Value 2 of the clicked row, returned as subject_rdn_key.
	 */
	private String mSelectedSubjectRDN;

	/**
	 * Starts as the intent extra (-1 if absent), then is replaced by the spinner choice or the
	 * clicked row's medium ID; the last value set is the one returned to the caller.
	 */
	private int mMediaID;
	private long mPluginSessionID;
	private String mXaddr;

	// 액티비티 콜백을 위한 파라미터
	private BlockerActivityResult mBlockerParam;

	private ArrayList<XDetailData> mRowData;
	private int mCertType;

	private int mMediaType;

	private String mSearchValue;
	private String mSearchSerial;

	private int mContentLevel;

	private String mSearchValueList;

	// 저장소 (SDCard / AppData) type
	private int mStorageType = MEDIA_APPDATA;

	// m-transkey 값
	private byte[] mRandomValue = new byte[20];
	private String mEncryptedData = null;
	/**
	 * Set only from the renew window result and returned only in renew mode.
	 */
	private String mNewEncryptedData = null;

	/**
	 * Overridden so that every close going through finish, including those in onListItemClick and
	 * onActivityResult, first finishes the blocker parameter.
	 */
	public void finish() {
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);

		super.finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.crypto_sign_cert_select_window);

		Intent intentExtra = getIntent();

		// Missing extras fall back to -1 for numbers and null for strings.
		mPluginSessionID = intentExtra.getLongExtra(mPluginSessionIDKey, -1);
		mXaddr = intentExtra.getStringExtra(mXaddrKey);
		mMediaID = intentExtra.getIntExtra(mMediaIDKey, -1);
		mCertType = intentExtra.getIntExtra(mCertTypeKey, -1);
		mMediaType = intentExtra.getIntExtra(mMediaTypeKey, -1);
		mSearchValue = intentExtra.getStringExtra(mSearchValueKey);
		mSearchSerial = intentExtra.getStringExtra(mCertSerialKey);
		mCallMode = intentExtra.getStringExtra(mCallModeKey);

		// Must be set before any path reaches passValuesToParent or finish, both of which use it.
		mBlockerParam = BlockerActivityUtil.getParam(this, intentExtra);

		int description = -1;

		// Each known call mode picks its own description string; an unknown mode leaves the top
		// view description unchanged.
		XTopView topView = (XTopView) findViewById(R.id.top_view);

		// mode에 따라 다른 메세지를 처리하기 위해 각각 다른 문자열 정의
		if (mCallMode.equals(mCallModeBlockEncCallBack)) {
			description = R.string.sign_cert_select_window_logon_desc;
			topView.setDescription(this.getString(description));
		} else if (mCallMode.equals(mCallModeSign)) {
			description = R.string.sign_cert_select_window_sign_desc;
			topView.setDescription(this.getString(description));
		} else if (mCallMode.equals(mCallModeEnvelop)) {
			description = R.string.sign_cert_select_window_encrypt_desc;
			topView.setDescription(this.getString(description));
		} else if (mCallMode.equals(mCallModeDecryption)) {
			description = R.string.sign_cert_select_window_decrypt_desc;
			topView.setDescription(this.getString(description));
		} else if (mCallMode.equals(mCallModeRenew)) {
			description = R.string.sign_cert_select_window_renew_desc;
			topView.setDescription(this.getString(description));
		} else if (mCallMode.equals(mCallModeRevoke)) {
			description = R.string.sign_cert_select_window_revoke_desc;
			topView.setDescription(this.getString(description));
		}

		// 전달 받은 인증서 media에서 사용자의 인증서를 읽어온다.
		CertCopyManager manager = CertCopyManager.getInstance(this);
		// If certificates have not been moved into app storage yet, the list is filled only in the
		// completion callback, whatever result it reports; otherwise it is filled at once.
		if (!manager.isMoveCertsIntoApp()) {
			manager.moveCertsIntoApp(this,
					new CertCopyManager.OnCompleteListener() {
						@Override
						public void onComplete(boolean result) {
							setUserCertItems(mMediaID);
						}
					});
		} else {
			setUserCertItems(mMediaID);
		}

	}

	/**
	 * Builds the result from fields set by onListItemClick and onActivityResult. The medium ID and
	 * RDN are always included. After them come either the m-transkey random value and encrypted
	 * strings or the plain password bytes, with the extra new or old value only in renew mode.
	 * Result code -1 is Activity.RESULT_OK.
	 */
	private void passValuesToParent() {
		Intent intent = new Intent();
		intent.putExtra("media_id_key", mMediaID);
		intent.putExtra("subject_rdn_key", mSelectedSubjectRDN);

		if (EnvironmentConfig.mMTransKeyEncryptionUsage) // m-transkey 사용 시
															// 암호화된 값을
															// 전달 함
		{
			intent.putExtra("random_value_key", mRandomValue);
			intent.putExtra("encrypted_data_key", mEncryptedData);

			if (mCallMode.equals(mCallModeRenew)) {
				intent.putExtra("new_encrypted_data_key", mNewEncryptedData);
			}
		} else {
			intent.putExtra("password_key", mInputedPassword);

			// 재설정 호출 시에는 이전 비밀번호도 전달한다.
			if (mCallMode.equals(mCallModeRenew)) {
				intent.putExtra("old_password_key", mInputedOldPassword);
			}
		}

		mBlockerParam.setBlockerResult(-1, intent);
	}

	/**
	 * 미디어 타입에 따라 목록을 생성한다.
	 */
	private void setSpinner() {
		Spinner spinner = (Spinner) findViewById(R.id.select_media);

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> listitem = new HashMap<String, Object>();
		listitem.put("image", R.drawable.sdcard);
		listitem.put("text", "SDCard");
		list.add(listitem);
		listitem = new HashMap<String, Object>();
		listitem.put("image", R.drawable.icon);
		listitem.put("text", "앱데이터");
		list.add(listitem);

		SpinnerAdapter adapter = new ImageTextSpinnerAdapter(this, list);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Maps the chosen row to a medium ID in the order the items were added: position 0
				// (SDCard) gives 101 and position 1 (app data) gives 1401. Any other position
				// keeps the current ID, and the list is reloaded in every case.
				switch (position) {
				case 0: {
					mMediaID = 101;
					break;
				}
				case 1: {
					mMediaID = 1401;
					break;
				}
				default: {
					break;
				}
				}

				setUserCertItems(mMediaID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/*
	 * 사용자의 인증서를 읽어서 보여준다.
	 */
	private void setUserCertItems(int mediumID) {
		ArrayList<XDetailData> dataList = new ArrayList<XDetailData>();
		CertMgr certManager = CertMgr.getInstance();

		String serial = null;

		if (mSearchValue.equals("")) {
			serial = "";
		} else {
			serial = "";
		}

		// The medium ID is passed minus one, e.g. 1401 becomes 1400. The returned list is split on
		// tabs and newlines, and each token must parse as an integer or parseInt throws
		// NumberFormatException.
		String mediaList = certManager.getMediaList(mediumID - 1, 1, 1);
		StringTokenizer tokenizer = new StringTokenizer(mediaList, "\t\n");
		while (tokenizer.hasMoreTokens()) {
			int resultProperty = Integer.parseInt(tokenizer.nextToken());

			// Each medium's certificate tree text is parsed into rows tagged with that medium's
			// ID, so a later click can recover it with getMediaID.
			String certList = certManager.getCertTree(resultProperty,
					2, 0, 5, serial, null);
			dataList.addAll(XDetailDataParser.parse(certList,
					3, resultProperty));
		}

		// An empty media list yields an empty list view rather than an error.
		setListAdapter(new XDetailDataRowAdapter(this, dataList));
	}

	/**
	 * 인증서 선택 리스트에서 하나를 선택할 때 호출함
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Cleared first so a password from an earlier selection is not returned for this one.
		mInputedPassword = null;
		// 클릭한 리스트로부터 사용자 DN을 추출하고 매체 ID를 구한다.
		XDetailData detailData = (XDetailData) l.getItemAtPosition(position);
		// The clicked row's own medium ID replaces mMediaID, so the result refers to the medium
		// that holds this certificate.
		mSelectedSubjectRDN = detailData.getValue(2);
		mMediaID = detailData.getMediaID();

		// Medium 401 goes to PKCS11Password with request code 90000 instead of any call-mode
		// window. When that returns result code 100, onActivityResult resets the spinner to
		// position 0.
		if (mMediaID == 401) {
			startActivityForResult(new Intent(this, PKCS11Password.class),
					90000);
		} else {
			Intent intent = null;

			// 호출 모드에 따라 다음 창을 결정한다.
			if (mCallMode.equals(mCallModeEnvelop))// 암호화 시에는 비밀번호가 필요치 않음
			{
				// Envelop mode needs no password, so the choice is returned and the window closes
				// at once.
				passValuesToParent();
				finish();
				return;
			} else if (mCallMode.equals(mCallModeRenew)) // 갱신 호출 시
			{
				// mMTransKeyUsage picks the window class, while the fields read back in
				// onActivityResult depend on mMTransKeyEncryptionUsage.
				if (EnvironmentConfig.mMTransKeyUsage) {
					intent = new Intent(this,
							XecureSmartChangePasswordWithTransKey.class);
				} else {
					intent = new Intent(this, XecureSmartChangePassword.class);
				}

				intent.putExtra("xecure_smart_changepw_media_id_key", mMediaID);
				intent.putExtra("xecure_smart_changepw_data_key",
						detailData.getValueArray());

				intent.putExtra(mCallModeKey, mCallModeRenew);

				// Request code 78000 makes onActivityResult read both the old and new values.
				startActivityForResult(intent, 78000);

			} else // 전자 서명 시 비밀번호 필요함
			{
				Intent intentPassword = null;

				if (EnvironmentConfig.mMTransKeyUsage) {
					intentPassword = new Intent(this,
							SignCertPasswordWindowWithTransKey.class);// 비밀번호를
																		// 암호화하기
																		// 위해
																		// 신규
																		// 윈도우
																		// 띄움.
				} else {
					intentPassword = new Intent(this,
							SignCertPasswordWindow.class);
				}

				intentPassword.putExtra("call_mode_key", mCallMode);

				intentPassword.putExtra(
						"sign_cert_password_media_id_key",
						mMediaID);

				intentPassword.putExtra(
						"sign_cert_password_selected_cert_data_key",
						detailData.getValueArray());

				// For request code 70510, result code 100 shows the returned errMsg in a dialog
				// and keeps this window open, while -1 reads back a single password.
				startActivityForResult(intentPassword, 70510);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 90000 && resultCode == 100) {
			Spinner spinner = (Spinner) findViewById(R.id.select_media);
			spinner.setSelection(0, true);
		}

		if (requestCode == 70510 && resultCode == 100) {
			String sweErrMsg = data.getStringExtra("errMsg");

			new AlertDialog.Builder(this)
					.setTitle("알림")
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setMessage(sweErrMsg).create().show();

		}

		// The fields read here are chosen by mMTransKeyEncryptionUsage, the same flag
		// passValuesToParent uses to choose what to write.
		if (requestCode == 70510 && resultCode == -1) {
			if (EnvironmentConfig.mMTransKeyEncryptionUsage) {
				mRandomValue = data
						.getByteArrayExtra("sign_cert_password_random_value_key");
				mEncryptedData = data
						.getStringExtra("sign_cert_password_encrypted_data_key");
			} else {
				mInputedPassword = data
						.getByteArrayExtra("sign_cert_password_password_key");
			}
		}

		if (requestCode == 78000 && resultCode == -1) {
			if (EnvironmentConfig.mMTransKeyEncryptionUsage) {
				mRandomValue = data
						.getByteArrayExtra("sign_cert_password_random_value_key");
				mEncryptedData = data
						.getStringExtra("sign_cert_password_encrypted_data_key");
				mNewEncryptedData = data
						.getStringExtra("sign_cert_password_new_encrypted_data_key");
			} else {
				mInputedOldPassword = data
						.getByteArrayExtra("old_cert_password_password_key");
				mInputedPassword = data
						.getByteArrayExtra("sign_cert_password_password_key");
			}
		}

		// A -1 result from any request code returns the current fields, and 2 is passed on to the
		// blocker without data. Any other code, such as 0 or 100, returns early and leaves this
		// window open.
		if (-1 == resultCode) {
			passValuesToParent();
		} else if (2 == resultCode) {
			mBlockerParam.setBlockerResult(2);
		} else {
			return;
		}

		this.finish();
	}
}
