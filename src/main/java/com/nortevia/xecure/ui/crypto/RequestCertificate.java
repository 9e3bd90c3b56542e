/*
 * Collects a password for a certificate request and hands it back through a blocker result. The
 * caller supplies a media ID in the intent. For media 101 and 1401 the password must be non-empty,
 * pass the format check and match its confirmation; other media skip the fields and return an
 * empty password. On success the media ID and password bytes go into the result intent, and every
 * finish releases the blocker before closing the activity.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.XUtil;

public class RequestCertificate extends Activity {
	public static final int mRequestCertificateWindowID = 77000;
	public static final String mMediaIDKey = "request_cert_window_mediaid_key";
	public static final String mPasswordKey = "request_cert_window_password_key";

	private static final int MEDIA_SDCARD = 0;
	private static final int MEDIA_PKCS11 = 1;

	private Spinner mSelectStorage;

	/**
	 * The default is overwritten in onCreate; a missing extra gives -1, which takes the
	 * no-password path and returns an empty password.
	 */
	private int mMediaID = 1401;
	
	private String mPassword = null;
	private String mPasswordConfirm = null;
	
	private BlockerActivityResult mBlockerParam;

	private void onOKButtonClick(View arg0) {
		// only file system (101) and PKCS#11 (1401) media need a password
		if (mMediaID == 101 || mMediaID == 1401)
		{
			XTopView topView = (XTopView) findViewById(R.id.top_view);
			TextView tv = (EditText) findViewById(R.id.password_edittext);
			String pass1 = tv.getText().toString();  

			tv = (EditText) findViewById(R.id.password_confirm_edittext);
			String pass2 = tv.getText().toString();
			mPassword = pass1;
			mPasswordConfirm = pass2;
			
			if (pass1.length() == 0)
			{
				topView.setDescription(getString(R.string.plugin_input_nothing));
				return ;
			}
			else
			{
				// Return values 3, 4 and 5 reject the password with length, syntax and invalid
				// messages; any other value passes.
				int ret = XUtil.newCheckPasswordFormat(pass1);
				if (ret == 3)
				{
					topView.setDescription(getString(R.string.newpassword_length_error));
					return ;
				}
				else if (ret == 4)
				{
					topView.setDescription(getString(R.string.newpassword_syntax_error));
					return ;
				} else if (ret == 5){
					topView.setDescription(getString(R.string.newpassword_invalid_error));
					return;
				}
			}
			
			if (!pass1.equals(pass2))
			{
				topView.setDescription(getString(R.string.incorrect_confirm_password));
				return ;
			}
		}else
			mPassword="";

		Intent intent = new Intent();
		intent.putExtra(mMediaIDKey, mMediaID);
		// The password travels as bytes from String.getBytes, which uses the platform default
		// charset.
		intent.putExtra(mPasswordKey, mPassword.getBytes());
		// The result is stored on the blocker parameter instead of through setResult; the
		// overridden finish then hands it off.
		mBlockerParam.setBlockerResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void finish() {
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
	
	private void setSpinner()
	{
		// The spinner is hidden and given zero size so it takes no layout space; the media comes
		// from the intent instead.
		mSelectStorage = (Spinner) findViewById(R.id.select_media);
		mSelectStorage.setVisibility(View.INVISIBLE);
		mSelectStorage.setLayoutParams( new LinearLayout.LayoutParams(0, 0) );
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.request_certificate_window);

		setSpinner();
		
        // Must be set before any click or finish, since both use it.
        mBlockerParam = BlockerActivityUtil.getParam(this, getIntent());

		mMediaID = getIntent().getIntExtra(mMediaIDKey, -1);

		Button top_right_button = (Button) findViewById(R.id.top_right_button);
		top_right_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onOKButtonClick(arg0);
			}
		});
	}
}
