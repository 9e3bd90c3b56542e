/*
 * Asks for a certificate password, verifies it against the selected certificate, then acts on the
 * call mode from the intent. In the plain export mode it starts ConnectToYessignApp and waits;
 * onActivityResult maps that activity's result to this one's. In the EX export mode it passes the
 * certificate to ExportCertificateToYessign and returns RESULT_VERIFY_PASSWORD_OK. Any other mode
 * returns the password bytes with RESULT_OK. Wrong passwords clear the field, and the fifth
 * failure in one instance closes it with RESULT_PASSWD_FAIL.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;
import com.nortevia.xecure.yessign.ConnectToYessignApp;
import com.nortevia.xecure.yessign.ExportCertificateToYessign;

public class SignCertPasswordWindow extends Activity {
	public static final int mSignCertPasswordWindowID = 70510;

	public static final String mCallModeKey = "call_mode_key";
	public static final String mCallModeSign = "call_mode_sign";
	public static final String mCallModeExportCertificate = "call_mode_export_certificate";
	public static final String mCallModeExportCertificateEX = "call_mode_export_certificate_ex";

	public static final String mMediaIDKey = "sign_cert_password_media_id_key";
	public static final String mSelectedCertDataKey = "sign_cert_password_selected_cert_data_key";
	public static final String mRandomValueKey = "sign_cert_password_random_value_key";
	public static final String mEncryptedDataKey = "sign_cert_password_encrypted_data_key";
	public static final String mPasswordKey = "sign_cert_password_password_key";
	public static final String mOldPasswordKey = "old_cert_password_password_key";
	public static final String mNewEncryptedDataKey = "sign_cert_password_new_encrypted_data_key";

	public static final int RESULT_PASSWD_INCORRECT = 100;
	public static final int RESULT_PASSWD_FAIL = 2;
	public static final int RESULT_VERIFY_PASSWORD_OK = 3;
	public static final int RESULT_EXPORT_CERTIFICATE_OK = RESULT_VERIFY_PASSWORD_OK + 1;

	/**
	 * Per-instance count of failed verifications, set to zero in onCreate, so it is not shared
	 * between openings of this window.
	 */
	private int mPasswordTryCount;
	private int mMediaID;
	private XDetailData mSelectedData;
	private String mIssuerRDN;
	private String mPassword = null;
	private String mCallMode = null;
	
	private XCoreUtil mCoreUtil = new XCoreUtil();

	private void onOKButtonClick(View arg0) {
		EditText tv = (EditText) findViewById(R.id.password_edittext);
		XTopView topView = (XTopView) findViewById(R.id.top_view);
		// Clears mCoreUtil's error before the attempt; on failure its lastErrMsg is shown as the
		// description.
		mCoreUtil.resetError();
		mPassword = tv.getText().toString();

		if (mPassword.length() == 0) {
			topView.setDescription(getString(R.string.plugin_input_nothing));
			return;
		} else {
			CertMgr mgr = CertMgr.getInstance();
			// mIssuerRDN comes from value 7 in the export modes and value 2 otherwise; the
			// XDetailData offset chosen in onCreate (0 or 3) also differs by mode.
			if (mCallMode.equals(mCallModeExportCertificate) || mCallMode.equals(mCallModeExportCertificateEX))
				mIssuerRDN = mSelectedData.getValue(7);
			else
				mIssuerRDN = mSelectedData.getValue(2);

			// Any nonzero return from verifyPassword counts as a wrong password.
			if (mgr.verifyPassword(mMediaID, 14, mIssuerRDN, mPassword) != 0)
			{
				topView.setDescription(mCoreUtil.lastErrMsg());
				mPassword = "";
				tv.setText(mPassword);

				mPasswordTryCount++;
				// Below five failures the method returns and the window stays open; at five it
				// sets RESULT_PASSWD_FAIL and falls through to finish.
				if (mPasswordTryCount >= 5)
				{
					setResult(RESULT_PASSWD_FAIL);
				}
				else
					return;
			}
			else
			{
				if (mCallMode.equals(mCallModeExportCertificate))
				{
					Intent intent = new Intent(this, ConnectToYessignApp.class);

					if (mCallMode.equals(mCallModeExportCertificate))
						intent.putExtra("ChoiceAction", 0);

					if (mCallMode.equals(mCallModeExportCertificateEX))
						intent.putExtra("ChoiceAction", 2);

					intent.putExtra("export_cert_media_id_key", mMediaID);
					intent.putExtra("export_cert_selected_cert_data_key", mSelectedData.getValueArray());
					// Returns without finish; onActivityResult closes this window once the export
					// activity reports back.
					startActivityForResult(intent, 72900);
					return;
				}else if (mCallMode.equals(mCallModeExportCertificateEX))
				{
					ExportCertificateToYessign.setCertificate(mSelectedData, mMediaID);
					setResult(RESULT_VERIFY_PASSWORD_OK);
				}else
				{
					Intent intent = new Intent();
					// Sign and other non-export modes return the password as bytes under
					// mPasswordKey.
					intent.putExtra(mPasswordKey, mPassword.getBytes());
					setResult(RESULT_OK, intent);
				}
			}
		}
		finish();
	}
	
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		// RESULT_EXPORT_CERTIFICATE_OK (4) returns the original intent with RESULT_OK and code 6
		// is passed on unchanged; any other code leaves this window open without setting a result.
		if (resultCode == RESULT_EXPORT_CERTIFICATE_OK)
			setResult(RESULT_OK, getIntent());
		else if (resultCode == 6)
			setResult(6);
		else
			return;

		finish();
		return;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.crypto_sign_cert_password_window);

		mPasswordTryCount = 0;
		mMediaID = getIntent().getIntExtra(mMediaIDKey, -1);
		// The intent must carry a call mode, since equals is called on it directly here and in
		// onOKButtonClick.
		mCallMode = getIntent().getStringExtra(mCallModeKey);
		if (mCallMode.equals(mCallModeExportCertificate) || mCallMode.equals(mCallModeExportCertificateEX))
			mSelectedData = new XDetailData(
					getIntent().getStringArrayExtra(mSelectedCertDataKey), 0);
		else
			mSelectedData = new XDetailData(getIntent()
					.getStringArrayExtra(mSelectedCertDataKey),
					3);

		ImageView iv = (ImageView) findViewById(R.id.icon);
		TextView tv1 = (TextView) findViewById(R.id.main_msg);
		TextView tv2 = (TextView) findViewById(R.id.sub_msg1);
		TextView tv3 = (TextView) findViewById(R.id.sub_msg2);

		// Value 0 picks the state icon: 0 normal, 1 update, 2 revoke; any other value keeps the
		// layout's default image.
		if ("0".equals(mSelectedData.getValue(0))) {
			iv.setImageResource(R.drawable.cert_state_normal);
		} else if ("1".equals(mSelectedData.getValue(0))) {
			iv.setImageResource(R.drawable.cert_state_update);
		} else if ("2".equals(mSelectedData.getValue(0))) {
			iv.setImageResource(R.drawable.cert_state_revoke);
		}


		// Export modes show value 7 with fields 4 and 6; other modes show the CN taken from the
		// RDN in value 2 with fields 3 and 4.
		if (mCallMode.equals(mCallModeExportCertificate) || mCallMode.equals(mCallModeExportCertificateEX)) {
			tv1.setText(mSelectedData.getValue(7));
			tv2.setText(mSelectedData.getKeyText(4) + " : "
					+ mSelectedData.getValue(4));
			tv3.setText(mSelectedData.getKeyText(6) + " : "
					+ mSelectedData.getValue(6));
		} else {
			tv1.setText(XUtil.getCNFromRDN(mSelectedData.getValue(2)));
			tv2.setText(mSelectedData.getKeyText(3) + " : "
					+ mSelectedData.getValue(3));
			tv3.setText(mSelectedData.getKeyText(4) + " : "
					+ mSelectedData.getValue(4));
		}
		Button top_right_button = (Button) findViewById(R.id.top_right_button);
		top_right_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onOKButtonClick(arg0);
			}
		});
	}
}
