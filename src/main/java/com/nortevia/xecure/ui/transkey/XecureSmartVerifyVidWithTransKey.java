/*
 * Shows one selected certificate and collects its password and an identity number through two
 * secure keypads. It then verifies the password and checks that the identity number belongs to the
 * certificate owner. onCreate reads the media ID and certificate data from the Intent, fills the
 * header and sets up the keypads. Keypad results arrive through the two setTransKeyResult
 * overloads: plain bytes, or encrypted strings when EnvironmentConfig.mMTransKeyEncryptionUsage is
 * true. onOKButtonClick, reached from the button or from doNext, picks the matching CertMgr calls
 * and finishes with the verification result.
 */
package com.nortevia.xecure.ui.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.ui.crypto.PKCS11Password;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrUser;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;

import java.security.SecureRandom;

public class XecureSmartVerifyVidWithTransKey extends Activity implements TransKeyResultInterface{
	public static final int mXecureSmartVerifyVidID = 79000;
	public static final String mMediaIDKey = "xecure_smart_verify_vid_media_id_key";
	public static final String mSelectedCertDataKey = "xecure_smart_verify_vid_data_key";

	private int mMediaID;

	private XDetailData mSelectedData;

	private byte[] mPassword = null;
	private byte[] mVid = null;
	private String mEncryptedData = null;
	private String mVIDEncryptedData = null;
	/**
	 * Filled with fresh random bytes in onCreate only in encryption mode. The same array is then
	 * passed to CertMgr with the encrypted strings, so the keypad and the verification use one
	 * value.
	 */
	private byte[] mRandomValue = new byte[20];

	private XCoreUtil mCoreUtil = new XCoreUtil();
	private TransKeyUtil mTransKeyUtil = new TransKeyUtil();
	

	/**
	 * Set to 0 just before owner verification, so doNext knows to wipe the plain buffers
	 * afterwards.
	 */
	private int mTransKeyComplete = -1;
	/**
	 * The index in these four parallel arrays is the keypadNumber handed back to
	 * setTransKeyResult: 0 is the password and 1 is the identity number. Their order and lengths
	 * must stay matched.
	 */
	private final int[] mTransKeyTextIds = {
			R.id.password_edittext,
			R.id.vid_edittext
	};
	private final int[] mTransKeyTextStrings = {
			R.string.password,
			R.string.resident_registration_number
	};
	private final int[] mTransKeyMaxLength = {
			1024,		// password
			13			// resident registration number
	};
	private final int[] mTransKeyTextKeypadTypes = {
			5,			// password
			4			// resident registration number
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_verify_vid);

		// Falls back to -1 when the extra is absent, which is treated like any media other than
		// 401.
		mMediaID = getIntent().getIntExtra(mMediaIDKey, -1);
		// Indices 0, 4, 6 and 7 of this data are read below. Index 7 is also passed to CertMgr as
		// certGubun.
		mSelectedData = new XDetailData(getIntent().getStringArrayExtra(mSelectedCertDataKey), 0);

		// 401: PKCS#11 media, no password input
		if (mMediaID == 401)
		{
			View viewLayout = (View)findViewById(R.id.password_input_view);
			viewLayout.setVisibility(View.GONE);
		}

		ImageView mainIcon = (ImageView)findViewById(R.id.icon);
		TextView mainTitle = (TextView)findViewById(R.id.main_msg);
		TextView subMsg1 = (TextView)findViewById(R.id.sub_msg1);
		TextView subMsg2 = (TextView)findViewById(R.id.sub_msg2);
		
		{
			// index 0 holds the certificate state
			String state = mSelectedData.getValue(0);
			// A state other than "0", "1" or "2" leaves the icon from the layout unchanged.
			if ("0".equals(state)) {
				mainIcon.setImageResource(R.drawable.cert_state_normal);
			} else if ("1".equals(state)) {
				mainIcon.setImageResource(R.drawable.cert_state_update);
			} else if ("2".equals(state)){
				mainIcon.setImageResource(R.drawable.cert_state_revoke);
			}
			mainTitle.setText(mSelectedData.getValue(7));
			subMsg1.setText(mSelectedData.getKeyText(4) + " : " + mSelectedData.getValue(4));
			subMsg2.setText(mSelectedData.getKeyText(6) + " : " + mSelectedData.getValue(6));
		}

		Button okButton = (Button)findViewById(R.id.top_right_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});

		// The random value has to be set on the keypad utility before setMTransKey builds the
		// keypads.
		if (EnvironmentConfig.mMTransKeyEncryptionUsage == true) {
			new SecureRandom().nextBytes(mRandomValue);
			mTransKeyUtil.setRandomValue(mRandomValue);
		}
		mTransKeyUtil.setMTransKey(this, mTransKeyTextIds, mTransKeyTextStrings, mTransKeyMaxLength, mTransKeyTextKeypadTypes);
	}

	private void onOKButtonClick(View v) {
		CertMgr certMgr = CertMgr.getInstance();
		XTopView titleBar = (XTopView)findViewById(R.id.top_view);
		TextView password = (TextView)findViewById(R.id.password_edittext);
		String certGubun = mSelectedData.getValue(7);

		int result = 0;

		// Clears the last error so that lastErrMsg shows only this attempt's failure.
		mCoreUtil.resetError();

		if (mMediaID != 401) {
			boolean fieldCheck = true;
			if (EnvironmentConfig.mMTransKeyEncryptionUsage == true) {
				// True means the password is missing. Encryption mode tests the encrypted string,
				// plain mode tests the byte array.
				fieldCheck = ((mEncryptedData == null) || (mEncryptedData.length() == 0));
			} else {
				fieldCheck = ((mPassword == null) || (mPassword.length == 0));
			}
			
			if (fieldCheck)
			{
				titleBar.setDescription(getString(R.string.plugin_input_nothing));

				return;
			}

			if (EnvironmentConfig.mMTransKeyEncryptionUsage == true) {
				result = certMgr.verifyPassword(mMediaID, certGubun, mRandomValue, mEncryptedData);
			} else {
				result = certMgr.verifyPassword(mMediaID, 14, certGubun, mPassword);
			}
			
			// On a non-zero result the CertMgr error text is shown and the password field is
			// emptied, so the user re-enters it.
			if (result != 0) {
				titleBar.setDescription(mCoreUtil.lastErrMsg());
				password.setText("");

				return;
			}
		}

		boolean fieldCheck = true;
		// The identity number is required for every media ID, including 401, which skipped the
		// password step.
		fieldCheck =  EnvironmentConfig.mMTransKeyEncryptionUsage == true  ?  ((mVIDEncryptedData == null) || (mVIDEncryptedData.length() == 0)) : ((mVid == null) || (mVid.length == 0));

		if (fieldCheck)
		{
			titleBar.setDescription(getString(R.string.xecure_smart_cert_mgr_copy_wrong_vid));
			return;
		}

		if (mMediaID == 401)
		{
			Intent intent = new Intent(XecureSmartVerifyVidWithTransKey.this, PKCS11Password.class);
			// For 401, control passes to PKCS11Password with request code 90000, and its result
			// comes back through onActivityResult.
			startActivityForResult(intent, 90000);
		}
		else
		{
			
			mTransKeyComplete = 0;


			Intent intent = new Intent(XecureSmartVerifyVidWithTransKey.this, XecureSmartCertMgrUser.class);
			if (EnvironmentConfig.mMTransKeyEncryptionUsage == true) {
				result = certMgr.verifyCertOwner(mMediaID, certGubun, mRandomValue, mEncryptedData, mVIDEncryptedData);
			} else {
				result = certMgr.verifyCertOwner(mMediaID, 14, certGubun, mPassword, mVid);
			}
			// Success returns RESULT_OK with result key 0. Failure returns result code 2 without
			// that extra.
			if (result == 0) {
				intent.putExtra("xecure_smart_cert_mgr_result_key", 0);

				setResult(RESULT_OK, intent);
				finish();
			} else
				setResult(2, intent);

			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the keypad utility together with the field IDs, and it
		// reports input through setTransKeyResult.
		mTransKeyUtil.transKeyActivityResult(this, requestCode, resultCode, data, mTransKeyTextIds);
	}

	@Override
	public void onBackPressed() {

		// Wipes the plain password, identity bytes and random value before the activity closes.
		XUtil.resetByteArray(mPassword, mVid, mRandomValue);

		super.onBackPressed();
	}
	
	@Override
	public void doNext() {
		boolean checkEncPass = false;
		if(EnvironmentConfig.mMTransKeyEncryptionUsage == true) {
			// Submits only when both fields hold input, so finishing one keypad alone does not
			// trigger verification.
			checkEncPass = mTransKeyUtil.isResultsNotEmpty(mEncryptedData, mVIDEncryptedData);
		} else {
			checkEncPass = mTransKeyUtil.isResultsNotEmpty(mPassword, mVid);
		}

		if (checkEncPass) {
			onOKButtonClick(null);
		}
		
		if (mTransKeyComplete == 0) {
			XUtil.resetByteArray(mPassword, mVid, mRandomValue);
		}
	}

	@Override
	public void setTransKeyResult(int keypadNumber, byte[] result){
		if (keypadNumber == 0) {
			if(result != null) {
				// A null result is ignored, which keeps any earlier value. The clone keeps a
				// separate copy of the keypad's array.
				mPassword = result.clone();
			}
		} else if (keypadNumber == 1) {
			if(result != null) {
				mVid = result.clone();
			}
		}
	};

	@Override
	public void setTransKeyResult(int keypadNumber, String strEncData)
	{
		if(keypadNumber == 0) {//keypadNumber는 transkey 입력란 id 배열의 인덱스
			if(strEncData != null)
			{
				mEncryptedData = strEncData;
			}
		} else if(keypadNumber == 1) {
			if(strEncData != null)
			{
				// A null string likewise leaves the earlier encrypted identity number in place.
				mVIDEncryptedData = strEncData;
			}
		}
	};
}
