/*
 * Prompts for the PIN of the software PKCS#11 token and logs in through XCoreUtil. The result goes
 * through setResult when the intent lacks "activity_data_param_key", or through the blocker
 * parameter when it has one; finish releases that parameter only in the second case. An optional
 * CallBack, looked up by the "callback" extra in ActivityData.parameters, runs after a successful
 * login. If the PIN is already locked at start, a dialog offers to initialise the token or to
 * leave with RESULT_TOKEN_LOCKED. Wrong entries are counted, and the fifth in a row locks the PIN.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.CallBack;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XUtil;

public class PKCS11Password extends Activity
{
	/**
	 * Result code returned when the token is or becomes locked; CopyCertificate checks for it.
	 */
	public static final int RESULT_TOKEN_LOCKED = 100;
	public static final int mPKCS11PasswordID = 90000;
	
	/**
	 * Reset to 0 on a successful login and right after the PIN is locked.
	 */
	private static int mPasswordTryCount = 0;
	private CallBack mCallBack = null;
	private BlockerActivityResult mBlockerParam = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
	
		setContentView(R.layout.pkcs11_password);
		
		Button okButton = (Button)findViewById(R.id.input_password_ok_btn);
		Button cancelButton = (Button)findViewById(R.id.input_password_cancel_btn);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mBlockerParam == null)
					setResult(RESULT_CANCELED);
				else
					mBlockerParam.setBlockerResult(RESULT_CANCELED);
				
				finish();
			}
		});
		
		Intent intent = getIntent();
		String callBackName = intent.getStringExtra("callback");
		if(callBackName != null) 
		{
			// The entry is removed once read, so each registered callback is taken by one screen
			// only.
			mCallBack = (CallBack)ActivityData.parameters.get(callBackName);
			ActivityData.parameters.remove(callBackName);
		}
		
		String activityDataParamKey = intent.getStringExtra("activity_data_param_key");
		// Without this key mBlockerParam stays null, which selects plain setResult in every result
		// path below.
		if(activityDataParamKey != null) 
			mBlockerParam = BlockerActivityUtil.getParam(this, intent);

		XCoreUtil mCoreUtil = XCoreUtil.getInstance();
		
		if(mCoreUtil.isSoftwareTokenPINLocked())
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)
			.setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) 
						{
							// A return of 0 means the token was initialised; either way the
							// Activity stays open after the message dialog.
							int initResult = XCoreUtil.getInstance().initSoftwareToken();
							String msg;
							if(initResult == 0)
								msg = getString(R.string.pkcs11_initialized);
							else
								msg = getString(R.string.pkcs11_init_failed);
							
							new AlertDialog.Builder(PKCS11Password.this)
							.setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)
							.setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.setMessage(msg)
							.show();
						}
					})
			.setNegativeButton(R.string.xecure_smart_cert_mgr_confirm_cancel, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// This path uses setResult even when a blocker parameter is present.
							setResult(RESULT_TOKEN_LOCKED);
							finish();
						}
					})
			.setMessage(getString(R.string.pkcs11_token_is_locked))
			.show();
		}
	}
	
	@Override
	public void finish() 
	{
		if(mBlockerParam != null)
			BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		
		super.finish();
	}
	
	private void onOKButtonClick(View v)
	{
		TextView passwordText = (TextView)findViewById(R.id.input_password_edittext); 
		String tmpP = passwordText.getText().toString();
		
		// Empty input is ignored and not counted as an attempt.
		if(tmpP.length() <= 0) 
			return;
		
		// The format check runs first, and login is tried only if it returns 0; a badly formatted
		// PIN counts as a failed attempt just like a wrong one.
		if(XUtil.checkPasswordFormat(tmpP) == 0 && XCoreUtil.getInstance().loginPKCS11("Nortevia PKCS#11", tmpP) == 0)
		{
			mPasswordTryCount = 0;
			if(mCallBack != null)
				mCallBack.onCallBack();
			if(mBlockerParam == null)
				setResult(RESULT_OK);
			else
				mBlockerParam.setBlockerResult(RESULT_OK);
			finish();
		}
		else
		{
			// Cancel is recorded before the dialog, so the caller gets it if the screen closes
			// now; a later correct PIN overwrites it with RESULT_OK.
			if(mBlockerParam == null)
				setResult(RESULT_CANCELED);
			else
				mBlockerParam.setBlockerResult(RESULT_CANCELED);
			// The count is shared by all instances, so the fifth consecutive failure locks the PIN.
			if(++mPasswordTryCount == 5)
			{
				XCoreUtil.getInstance().lockSoftwareTokenPIN();
				// For example, attempts one to four show the incorrect-password dialog; the fifth
				// reaches 5, locks the PIN and starts the count again from zero.
				mPasswordTryCount = 0;
				
				new AlertDialog.Builder(this)
				.setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)
				.setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) 
							{
								// Returns RESULT_TOKEN_LOCKED through setResult and closes.
								setResult(RESULT_TOKEN_LOCKED);
								finish();
							}
						})
				.setMessage(R.string.pkcs11_will_be_locked)
				.show();
			}
			else
			{
				new AlertDialog.Builder(this)
				.setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)
				.setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) 
							{
								TextView passwordText = (TextView)findViewById(R.id.input_password_edittext); 
								// Clears the field so the next attempt starts empty.
								passwordText.setText("");
							}
						})
				.setMessage(getString(R.string.pkcs11_incorrect_password))
				.show();
			}
		}
	}
}
