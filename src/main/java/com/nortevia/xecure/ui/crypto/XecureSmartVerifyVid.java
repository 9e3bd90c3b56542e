/*
 * Confirms ownership of a selected certificate using its password and a VID typed by the user.
 * onCreate reads the media ID and the certificate's value array from the intent and fills the
 * header from those values. The OK button checks the password through CertMgr, except for media
 * 401, then requires a non-empty VID. It then either opens PKCS11Password for a result or goes
 * straight to returnResult, which calls verifyCertOwner and reports RESULT_OK on a 0 return or
 * result code 2 otherwise.
 */
package com.nortevia.xecure.ui.crypto;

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
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;

public class XecureSmartVerifyVid extends Activity {

	public static final String mMediaIDKey = "xecure_smart_verify_vid_media_id_key";
	public static final String mSelectedCertDataKey = "xecure_smart_verify_vid_data_key";

	public static final int mXecureSmartVerifyVidID = 79000;

	/**
	 * Stays -1 when the starting intent carries no media ID extra.
	 */
	private int mMediaID;
	private XDetailData mSelectedData;
	/**
	 * Starts as an empty string so returnResult never passes null, even on paths that skip a
	 * field.
	 */
	private String mSubjectDN = "";
	private String mPassword = "";
	private String mVid = "";
	private XCoreUtil mCoreUtil = new XCoreUtil();

	private void onOKButtonClick(View v) {
		CertMgr certMgr = CertMgr.getInstance();
		XTopView topView = (XTopView)findViewById(R.id.top_view); 

		TextView passwordEdit = (TextView) findViewById(R.id.password_edittext);
		TextView vidEdit = (TextView) findViewById(R.id.vid_edittext);

		// Value 7 of the selected entry is the subject DN used for both the password check and the
		// later ownership check.
		mSubjectDN = mSelectedData.getValue(7); 
		mPassword = passwordEdit.getText().toString();

		// Cleared before verifyPassword so that lastErrMsg reports this attempt's error only.
		mCoreUtil.resetError();

		// media 401 takes its password on a separate PKCS#11 screen
		if (mMediaID != 401) {

			if (mPassword.length() <= 0) {
				topView.setDescription(this.getString(R.string.plugin_input_nothing));
				return;
			}


			if (certMgr.verifyPassword(mMediaID, 14, mSelectedData.getValue(7), mPassword) != 0) {

				topView.setDescription(mCoreUtil.lastErrMsg());
				// The password field is emptied after a failed check, so the user must type it
				// again.
				passwordEdit.setText("");

				return;
			} 

		}

		// For media other than 401 this is reached only after the password check passes.
		mVid = vidEdit.getText().toString();
		if(mVid.length()==0)
		{
			topView.setDescription(this.getString(R.string.xecure_smart_cert_mgr_copy_wrong_vid));
			return;
		}
		
		if (mMediaID == 401) {
			Intent intent = new Intent(XecureSmartVerifyVid.this,PKCS11Password.class);
			startActivityForResult(intent, 90000);
		}else {
			returnResult();    		
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the request code used when starting PKCS11Password.
		if(requestCode == 90000)
		{
			if(resultCode == RESULT_OK)
			{
				returnResult();
			}
			else
			{
				// A result code of 100 is passed back to this screen's caller; any other non-OK
				// code finishes without setting a result.
				if(resultCode == 100)
					setResult(100);

				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.crypto_xecure_smart_verify_vid);

		Intent intent = getIntent();
		mMediaID = intent.getIntExtra(mMediaIDKey, -1);

		String[] selectedCertData= intent
				.getStringArrayExtra(mSelectedCertDataKey);
		// Wraps the raw string array with offset 0 so values are read by index with getValue.
		mSelectedData = new XDetailData(selectedCertData, 0);

		if (mMediaID == 401) {
			findViewById(R.id.password_input_view).setVisibility(View.GONE);
		} 

		ImageView icon = (ImageView) findViewById(R.id.icon);
		TextView mainMsgView = (TextView) findViewById(R.id.main_msg);
		TextView subMsgView1 = (TextView) findViewById(R.id.sub_msg1);
		TextView subMsgView2 = (TextView) findViewById(R.id.sub_msg2);

		// Value 0 picks the status icon for "0", "1" or "2"; any other value leaves the layout's
		// own image.
		if ("0".equals(mSelectedData.getValue(0))) {
			icon.setImageResource(R.drawable.cert_state_normal);
		} else if ("1".equals(mSelectedData.getValue(0))) {
			icon.setImageResource(R.drawable.cert_state_update);
		} else if ("2".equals(mSelectedData.getValue(0))) {
			icon.setImageResource(R.drawable.cert_state_revoke);
		}

		mainMsgView.setText(mSelectedData.getValue(7));
		subMsgView1.setText(mSelectedData.getValue(4) + " : "
				+ mSelectedData.getValue(4));
		subMsgView2.setText(mSelectedData.getKeyText(4)
				+ " : " + mSelectedData.getValue(6));

		((Button) findViewById(R.id.top_right_button))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});

		((TextView)findViewById(R.id.top_subject_text)).setFocusableInTouchMode(true);
	}

	/**
	 * Sends the subject DN, password and VID collected in onOKButtonClick to CertMgr, so it must
	 * run after that method has set them.
	 */
	void returnResult() {
		CertMgr certMgr = CertMgr.getInstance();

		int mRetCode = certMgr.verifyCertOwner(mMediaID, 14, mSubjectDN, mPassword, mVid);
		Intent intent = new Intent(this, XecureSmartCertMgrUser.class);

		// A return of 0 also puts result key 0 in the intent; any other value sets result code 2
		// with no extra.
		if(mRetCode == 0)
		{	
			intent.putExtra("xecure_smart_cert_mgr_result_key",0);
			setResult(RESULT_OK,intent);	 		
			finish();
		}
		else
		{		
			setResult(2,intent);
		}

		finish();
	}	

}
