/*
 * Asks for a password and returns it through the blocker result. OK puts the text under
 * mPasswordKey with RESULT_OK, Cancel returns RESULT_CANCELED, and both paths release the blocker
 * parameter in finish before closing.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;

public class EnvelopInputPassword extends Activity
{
	public final static String mPasswordKey = "input_password_password_key";
	/**
	 * Request ID exported for callers that open this screen.
	 */
	public final static int mInputPasswordDialogID = 74000;
	
	private String mPassword;
	private BlockerActivityResult mBlockerParam = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
	
		setContentView(R.layout.envelop_input_password);
		// Fetched before the buttons are wired, so both click handlers and finish can use it.
		mBlockerParam = BlockerActivityUtil.getParam(this, getIntent());
		
		Button okButton = (Button)findViewById(R.id.input_password_ok_btn);
		Button cancelButton = (Button)findViewById(R.id.input_password_cancel_btn);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mBlockerParam.setBlockerResult(RESULT_CANCELED);
				finish();
			}
		});
		
	}
	@Override
	public void finish() 
	{
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
	
	private void onOKButtonClick(View v)
	{
		TextView passwordText = (TextView)findViewById(R.id.input_password_edittext); 
		mPassword = passwordText.getText().toString();
		
		// An empty entry is ignored and the screen stays open with nothing reported.
		if(mPassword == null || mPassword.length() <= 0) 
			return;
		
		Intent intent = new Intent();
		
		intent.putExtra(mPasswordKey, mPassword);	
		mBlockerParam.setBlockerResult(RESULT_OK, intent);

		finish();
	}
}
