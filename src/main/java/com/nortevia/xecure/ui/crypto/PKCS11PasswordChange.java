/*
 * Lets the user change the software token PIN. The top-right button first checks the current PIN
 * by logging in to the PKCS#11 token, then validates the new PIN and its confirmation before
 * asking the core to change it. A static failed-login counter reaching five locks the PIN and
 * closes the screen with RESULT_CANCELED. If the PIN is already locked when the screen opens, a
 * dialog offers to initialize the token or cancel. On a change attempt the result code is set
 * before the restart dialog, and finish runs only from that dialog's button.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XUtil;

public class PKCS11PasswordChange extends Activity
{
	public static final int mPKCS11PasswordChangeID = 100000;

	/**
	 * Consecutive failed logins; reset to zero after a successful login and after the PIN is
	 * locked.
	 */
	private static int mPasswordTryCount = 0;
	
	private void onOKButtonClick(View v)
	{
		XTopView topView = (XTopView) findViewById(R.id.top_view);
		
		TextView tv = (TextView) findViewById(R.id.password_edittext);
		String old_pass = tv.getText().toString();
		
		if (old_pass.length() > 0)
		{
			// Any nonzero return from the login counts as a wrong current PIN, whatever its cause,
			// and increments the counter.
			int ret = CoreWrapper.loginPKCS11("Nortevia PKCS#11", old_pass);
			if (ret != 0)
			{
				mPasswordTryCount++;
				// The fifth consecutive failed login locks the PIN and restarts the count; the
				// count is shared by all instances of this activity.
				if (mPasswordTryCount == 5)
				{
					// Lock PKCS#11 blocker
					XCoreUtil.getInstance().lockSoftwareTokenPIN();
					// Reset before the dialog is shown, so counting starts again from zero for the
					// next screen that opens.
					mPasswordTryCount = 0;
					
					new AlertDialog.Builder(PKCS11PasswordChange.this)
					               .setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)
					               .setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, 
					               new AlertDialog.OnClickListener()
					               {
					            	   public void onClick(DialogInterface dialog, int whichButton)
					            	   {
					                      setResult(RESULT_CANCELED);
										  finish();
					                  }
					               })
					               .setMessage(R.string.pkcs11_will_be_locked)
					               .show();
				}
				else
				{
					// Fewer than five failures keep the screen open with an error message; the
					// user may try again.
					topView.setDescription(getString(R.string.pkcs11_incorrect_password));
					// Clears the wrong PIN so the next attempt starts empty; the counter keeps
					// counting across attempts and across instances of this activity.
					tv.setText("");
					return ;
				}
			}
			else
			{
				// A correct current PIN clears the failure count before the new PIN is checked, so
				// mistakes in the new PIN never count toward the lock.
				mPasswordTryCount = 0;
				String new_pass     = ((TextView) findViewById(R.id.new_password_edittext)).getText().toString();
				String new_passconf = ((TextView) findViewById(R.id.new_password_confirm_edittext)).getText().toString();
				if (0 == new_pass.length())
				{
					topView.setDescription(getString(R.string.plugin_input_nothing));
					return ;
				}
				else
				{
					// Only return values 1 and 2 stop here, shown as length and syntax errors; any
					// other value lets the new PIN through.
					ret = XUtil.checkPasswordFormat(new_pass);
					if (ret == 1)
					{
						topView.setDescription(getString(R.string.password_length_error));
						return;
					}
					else if (ret == 2)
					{
						topView.setDescription(getString(R.string.password_syntax_error));
						return;
					}
				}
				
				// The confirmation is compared only after the format check, so a malformed PIN
				// reports the format error even when the two fields also differ.
				if (!new_pass.equals(new_passconf))
				{
					topView.setDescription(getString(R.string.incorrect_confirm_password));
					return ;
				}
				
				// call save old,new password
				ret = CoreWrapper.changeSoftwareTokenPIN(old_pass, new_pass);
				// Result 2 tells the caller the change failed and RESULT_OK that it succeeded; the
				// restart dialog follows in both cases.
				if (ret != 0)
				{
					setResult(2);
				}
				else
				{
					setResult(RESULT_OK);
				}
				
				new AlertDialog.Builder(PKCS11PasswordChange.this)
	               .setMessage(R.string.restart_program)
	               .setPositiveButton(getString(R.string.xecure_smart_cert_mgr_confirm_ok), 
	               new AlertDialog.OnClickListener()
	               {
	            	   public void onClick(DialogInterface dialog, int whichButton)
	            	   {
	            		   finish();
	            	   }
	               })
	               .show();
			}
		}
		else
		{
			// An empty current PIN is rejected before any login, so it never counts as a failed
			// attempt.
			topView.setDescription(getString(R.string.plugin_input_nothing));
			return ;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pkcs11_change_password);

		Button top_right_button = (Button)findViewById(R.id.top_right_button);
		top_right_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});
		
		// if the PIN is locked, then call confirm window for token initialization
		if (XCoreUtil.getInstance().isSoftwareTokenPINLocked())
		{
			// Choosing OK initializes the token and reports the outcome, with the failure message
			// for a nonzero return; the screen stays open afterwards and the inner OK button only
			// dismisses its dialog.
			final AlertDialog.OnClickListener okListener = new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String result = getString(R.string.pkcs11_initialized);
					if (XCoreUtil.getInstance().initSoftwareToken() != 0) {
						result = getString(R.string.pkcs11_init_failed);
					}
					new AlertDialog.Builder(PKCS11PasswordChange.this)
			        .setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)
			        .setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok,
			                new AlertDialog.OnClickListener() {
			                    public void onClick(
			                            DialogInterface dialog, int whichButton) {
			                    }
			                }).setMessage(result).show();
				}					
			};
			
			// Cancelling closes the screen with RESULT_CANCELED without touching the locked token.
			final AlertDialog.OnClickListener cancelListener = new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					setResult(RESULT_CANCELED);
					finish();
				}
			};

    		new AlertDialog.Builder(PKCS11PasswordChange.this)
    		.setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)
    		.setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok,
    				okListener)
					.setNegativeButton(R.string.xecure_smart_cert_mgr_confirm_cancel,
							cancelListener).setMessage(
							getString(R.string.pkcs11_token_is_locked)).show();
			

		}
	}
}
