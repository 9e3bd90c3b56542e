/*
 * Copies the certificate chosen by the caller from one storage medium to another, after the user
 * enters a password and unlocks the PKCS#11 token. onCreate parses the selected certificate's
 * string array into XDetailData and shows its status icon and details. It also picks which
 * password block to show from the destination media ID and pops an informational dialog. The OK
 * button collects the password and starts PKCS11Password for a result. onActivityResult then
 * copies with CoreWrapper.saveCert unless that screen cancelled or reported a locked token, sets
 * this Activity's result, and finishes.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;

public class CopyCertificate extends Activity{
	private XCoreUtil mCoreUtil = new XCoreUtil();
	
	/**
	 * Parsed certificate fields: value 0 drives the status icon, 4 and 7 are RDNs whose CN is
	 * shown, 6 is shown as is, and 7 also names the certificate passed to saveCert.
	 */
	private XDetailData mSelectedData;
	private int mSrcMediaID;
	private int mDstMediaID;
	
	private String mPassword;
	private String mNewPassword;
	private String mNewPasswordConfirm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_copy);

		mSelectedData = new XDetailData(getIntent().getStringArrayExtra(mSelectedCertDataKey), 0);	// mSelectedCertView data parsing
		mSrcMediaID = getIntent().getIntExtra(mSrcMediaIDKey, -1);
		mDstMediaID = getIntent().getIntExtra(mDstMediaIDKey, -1);
		
		ImageView mainIcon = (ImageView)findViewById(R.id.icon);
		TextView mainMsg = (TextView)findViewById(R.id.main_msg);
		TextView subMsg1 = (TextView)findViewById(R.id.sub_msg1);
		TextView subMsg2 = (TextView)findViewById(R.id.sub_msg2);
		
		// Status "0", "1" and "2" pick the normal, update and revoke icons; any other value keeps
		// the layout's default image.
		if ("0".equals(mSelectedData.getValue(0)))
			mainIcon.setImageResource(R.drawable.cert_state_normal);
		else if ("1".equals(mSelectedData.getValue(0)))
			mainIcon.setImageResource(R.drawable.cert_state_update);
		else if ("2".equals(mSelectedData.getValue(0)))
			mainIcon.setImageResource(R.drawable.cert_state_revoke);
		
		mainMsg.setText(XUtil.getCNFromRDN(mSelectedData.getValue(7)));
		subMsg1.setText(mSelectedData.getKeyText(4) + " : " + XUtil.getCNFromRDN(mSelectedData.getValue(4)));
		subMsg2.setText(mSelectedData.getKeyText(6) + " : " + mSelectedData.getValue(6));
		
		// A destination of 101 hides the current-password block; any other destination hides the
		// new-password block.
		if(mDstMediaID == 101)
		{
			findViewById(R.id.password_input_view).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.new_password_input_view).setVisibility(View.GONE);
		}
		
		Button okButton = (Button)findViewById(R.id.top_right_button);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});

		showMessage();
	}
	private void onOKButtonClick(View v)
	{
		mCoreUtil.resetError();
		// Only destination 401 reads the single password field; every other destination must pass
		// the new-password checks below.
		if(mDstMediaID == 401)
		{
			TextView passwordEdit = (TextView)findViewById(R.id.password_edittext);
			mPassword = passwordEdit.getText().toString();
		}
		else
		{
			XTopView topView = (XTopView)findViewById(R.id.top_view);
			TextView passwordEdit = (TextView)findViewById(R.id.new_password_edittext);
			TextView passwordConfirmEdit = (TextView)findViewById(R.id.new_password_confirm_edittext);
			
			mNewPassword = passwordEdit.getText().toString();
			mNewPasswordConfirm = passwordConfirmEdit.getText().toString();
			
			// An empty password, or a confirmation that differs, shows a message in the top view
			// and returns without starting the PKCS#11 step.
			if(mNewPassword.length() == 0)
			{
				topView.setDescription(getString(R.string.plugin_input_nothing));
				return;
			}
			else if(! mNewPassword.equals(mNewPasswordConfirm))
			{
				topView.setDescription(getString(R.string.incorrect_confirm_password));
				return;
			}
			
			// The confirmed new password is what saveCert later receives.
			mPassword = mNewPassword;
		}
		
		startPKCS11PasswordActivity();
	}
	
	private void showMessage()
	{
		String msg;
		// Source 401 shows the copy-to-SD-card message; any other source shows the copy-to-PKCS#11
		// message. The dialog button has no listener, so it only dismisses.
		if(mSrcMediaID == 401) 
			msg = getString(R.string.cert_copy_to_sdcard);
		else
			msg = getString(R.string.cert_copy_to_pkcs11);
		
		new AlertDialog.Builder(CopyCertificate.this)
		.setMessage(msg)
		.setPositiveButton("확인", null)
		.show();
	}
	private void startPKCS11PasswordActivity()
	{
		Intent pkcs11Intent = new Intent(this, PKCS11Password.class);
		
		startActivityForResult(pkcs11Intent, PKCS11Password.mPKCS11PasswordID);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results for other request codes are ignored and leave the screen open.
		if(requestCode == PKCS11Password.mPKCS11PasswordID)
		{
			int copyResult;
			
			if(resultCode == RESULT_CANCELED)
			{
				setResult(RESULT_CANCELED);
			}
			else if(resultCode == PKCS11Password.RESULT_TOKEN_LOCKED)
			{
				setResult(PKCS11Password.RESULT_TOKEN_LOCKED);
			}
			else
			{
				// Any result other than cancel or token-locked, including RESULT_OK, leads to the
				// copy; the password becomes bytes in the platform default charset.
				copyResult = CoreWrapper.saveCert(mSelectedData.getValue(7), mPassword.getBytes(), mSrcMediaID, 3, 14, mDstMediaID);
				if(copyResult == 0)
				{
					setResult(RESULT_OK);
					// After a successful copy, the media list is reloaded for the destination's
					// hundreds group, for example 401 / 100 * 100 = 400.
					CertMgr.getInstance().getMediaList((mDstMediaID / 100) * 100, 0, 1);
				}
				else
				{
					// A failed copy returns 2 to the caller.
					setResult(2);
				}
			}
			
			finish();
		}
	}
	
	/**
	 * Request code and extra keys callers use to start this screen and pass the certificate data
	 * and media IDs.
	 */
	public static final int mCopyCertificateID = 110000;
	public static final String mSelectedCertDataKey = "copy_cert_selected_cert_data_key";
	public static final String mSrcMediaIDKey = "copy_cert_src_media_id_key";
	public static final String mDstMediaIDKey = "copy_cert_dst_media_id_key";
}
