/*
 * An activity that collects a new password and its confirmation through TransKeyUtil-managed
 * fields and returns them to a blocking caller. onCreate reads the media ID and blocker parameter
 * from the launching intent and wires the OK button. In encryption mode it also fills a 20-byte
 * random value with SecureRandom before handing it to TransKeyUtil. The two setTransKeyResult
 * overloads store the field contents, as plain bytes or as encrypted strings, keyed by field index
 * 0 or 1. onOKButtonClick validates them and either shows an error in the top view or packs the
 * media ID and password data into a result intent for mBlockerParam; finish then wipes the
 * confirmation and releases the blocker.
 */
package com.nortevia.xecure.ui.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.nortevia.sample.R;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XUtil;

import java.security.SecureRandom;

public class RequestCertificateWithTransKey extends Activity implements TransKeyResultInterface {

	/**
	 * for TransKey 
	 */
	private byte[]	mPassword = null;
	/**
	 * Plain-mode bytes of the confirmation field, with mPassword above holding the first field;
	 * both are copies set by setTransKeyResult and compared byte by byte in checkInputPassword.
	 */
	private byte[]	mPasswordConfirm = null;
	
	/**
	 * for TransKey with encryption
	 */
	private String mEncryptedData 				= null;
	private String mConfirmEncryptedData		= null;
	/**
	 * Filled with random bytes in onCreate only in encryption mode, then passed with the encrypted
	 * text to XUtil.checkPassword and placed in the result intent.
	 */
	private byte[] mRandomValue 				= new byte[20];
	// for using TransKey
	private TransKeyUtil mTransKeyUtil			= new TransKeyUtil();
	/**
	 * Set to 0 once onOKButtonClick has passed validation and built the result; doNext reads it to
	 * decide whether to wipe the confirmation bytes.
	 */
	private int mTransKeyComplete				= -1;
	/**
	 * The order matches the viewId cases in setTransKeyResult: 0 is the password field and 1 the
	 * confirmation, and the two arrays below follow the same order.
	 */
	private final int[] mTransKeyTextIds		= 
		{R.id.password_edittext, R.id.password_confirm_edittext};
	private final int[] mTransKeyTextStrings	= 
		{R.string.password, R.string.password_confirm};
	private final int[] mTransKeyMaxLength		= 
		{1024, 1024};
	
	// Media ID + Password intent key 
	public final static String mMediaIDKey		= "request_cert_window_mediaid_key";
	public final static String mPasswordKey		= "request_cert_window_password_key";
	public static final int mRequestCertificateWindowID = 77000;
	public static final String mRandomValueKey		= "request_cert_window_password_key";
	public static final String mEncryptedDataKey	= "request_cert_window_encrypted_data_key";
	
	// Media ID Management
	private static final int MEDIA_SDCARD = 0;
	private static final int MEDIA_PKCS11 = 1;
	
	
	/**
	 * Starts at 1401, but onCreate replaces it with the intent extra, which is -1 when absent;
	 * only 101 and 1401 lead to password validation in onOKButtonClick.
	 */
	private int mMediaID = 1401;
	
	// Inner object
	private BlockerActivityResult mBlockerParam;
	
	
	// The spinner object used for presenting Media ID
	private Spinner mSelectStorage;
	
	/**
	 * Returns 0 on success, 10 for an empty password, the nonzero code from
	 * XUtil.newCheckPasswordFormat when the format check fails, or 11 when the confirmation is
	 * missing or differs.
	 */
	private int checkInputPassword()
	{
	    if (mPassword == null || mPassword.length == 0)
	    {
	    	return mResultForNotExistPassword;
	    }

	    int ret = XUtil.newCheckPasswordFormat(mPassword);
	    if (ret != 0)
	    {
	    	return ret;
	    }

	    boolean checkConfirmPassword = false;
	    
	    if (mPasswordConfirm != null && mPasswordConfirm.length != 0)
	    {
	    	// Lengths are compared first so the loop never indexes past the shorter array.
	    	// mPassword is non-empty here, so the loop assigns arrayEquals at least once. For
	    	// {1,2,3} against {1,2,4} it stops at index 2 with arrayEquals false.
	    	if (mPassword.length == mPasswordConfirm.length)
	    	{
	    		boolean arrayEquals = false;
	    		
	    		for (int i = 0; i < mPassword.length; i++)
	    		{
	    			arrayEquals = mPassword[i] == mPasswordConfirm[i];
	    			
	    			if (!arrayEquals)
	    				break;
	    		}
	    		
	    		checkConfirmPassword = arrayEquals;
	    	}	    
	    }

	    if (checkConfirmPassword == false)
	    {
	    	return mResultForNotCorrectPassword;
	    }
	    
	    return 0;
	}
	
	/**
	 * To check password on TransKey with Encryption
	 * @return
	 */
	private int checkInputPasswordWithEncryption()
	{
		// Same result codes as checkInputPassword, but on encrypted strings: the format check gets
		// the random value used for encryption and the fixed argument 2, and the confirmation must
		// be an identical string.
		if (mEncryptedData == null || mEncryptedData.length() == 0)
		{
	    	return mResultForNotExistPassword;
	    }

	    int ret = XUtil.checkPassword(mEncryptedData, mRandomValue, 2);
	    if (ret != 0)
	    {
	    	return ret;
	    }

	    boolean checkConfirmPassword = false;
	    
	    if (mConfirmEncryptedData != null && mConfirmEncryptedData.length() != 0)
	    {
	    	if (mEncryptedData.equals(mConfirmEncryptedData))
	    	{
	    		checkConfirmPassword = true;
	    	}
	    }

	    if (checkConfirmPassword == false)
	    {
	    	return mResultForNotCorrectPassword;
	    }
	    
	    return 0;
	}
	
	/**
	 * Codes 10 and 11 lie outside cases 1 to 5 of the switch in onOKButtonClick, so they get their
	 * own messages.
	 */
	private final int mResultForNotExistPassword		= 10;
	private final int mResultForNotCorrectPassword	= 11;
	private void onOKButtonClick(View v)
	{
		int result = -1;
		XTopView topView = (XTopView) findViewById(R.id.top_view);
		
		boolean replacePassword = false;
  		
		// Validation runs only for media IDs 101 and 1401. For any other ID the password is
		// dropped and result stays -1, which matches no case, so the result is sent without any
		// password.
		if(mMediaID == 101 || mMediaID == 1401)
		{
			// Encryption mode
			if(EnvironmentConfig.mMTransKeyEncryptionUsage)
			{
				result = checkInputPasswordWithEncryption();
			}
			else
			{
				result = checkInputPassword();
			}
		}
		else
		{
			mPassword = null;
			result = -1;
		}
		
		// password check results
		switch(result)
		{
		// Each recognised code shows its message and returns, leaving the activity open for
		// another try; 0 and any unlisted code fall through to building the result.
		case 1:
			topView.setDescription(getString(R.string.password_length_error));
			return;
			
		case 2:
			topView.setDescription(getString(R.string.password_syntax_error));
			return;
			
			
		case 3:
			topView.setDescription(getString(R.string.newpassword_length_error));
			return;
			 
		case 4:
			topView.setDescription(getString(R.string.newpassword_syntax_error));
			return;
			
		case 5:
			topView.setDescription(getString(R.string.newpassword_invalid_error));
			return;
			
		case mResultForNotExistPassword:
			topView.setDescription(getString(R.string.plugin_input_nothing));
			return;
			
		case mResultForNotCorrectPassword:
			topView.setDescription(getString(R.string.incorrect_confirm_password));
			return;
		}

		// Marks success so that doNext knows the confirmation can be wiped.
		mTransKeyComplete = 0;
	    
		Intent intent = new Intent();
		
		intent.putExtra(mMediaIDKey, mMediaID);
		
		// Encryption mode
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			// In encryption mode the random value goes under mPasswordKey as bytes and the
			// encrypted text goes under mEncryptedDataKey; the receiver gets both together.
			intent.putExtra(mPasswordKey, mRandomValue);
			intent.putExtra(mEncryptedDataKey, mEncryptedData);
		}
		else
		{
			intent.putExtra(mPasswordKey, mPassword);
		}
		
		// The result goes through the blocker parameter rather than setResult, and finish then
		// calls finishBlockerActivity.
		mBlockerParam.setBlockerResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Utility method to hide Media ID selection area
	 */
	private void setSpinner() {
		
		// The media selector is hidden and shrunk to zero size so it takes no layout space; the
		// media ID comes from the intent instead.
		mSelectStorage  = (Spinner) findViewById(R.id.select_media);
		
		mSelectStorage.setVisibility(View.INVISIBLE);
		
		mSelectStorage.setLayoutParams(new LinearLayout.LayoutParams(0,0));
	}

	/**
	 * Submits only when TransKeyUtil reports both fields filled, using the encrypted strings or
	 * the plain bytes depending on the mode.
	 */
	public void doNext() {
		if( EnvironmentConfig.mMTransKeyEncryptionUsage)
    	{
    		if(mTransKeyUtil.isResultsNotEmpty(mEncryptedData, 
    				mConfirmEncryptedData))
    		{
    			onOKButtonClick(null);
    		}
    	}	
		else
		{
			if(mTransKeyUtil.isResultsNotEmpty(mPassword, mPasswordConfirm))
    		{
    			onOKButtonClick(null);
    		}	
		}
		// mTransKeyComplete is 0 only after a successful submit, and the confirmation bytes are
		// then zeroed here as well as in finish.
		if( mTransKeyComplete == 0)
			XUtil.resetByteArray(mPasswordConfirm);
	}	
	/**
	 * Every exit through finish zeroes the confirmation bytes and releases the blocker before the
	 * activity closes; mPassword and the random value are left as they are.
	 */
	@Override
	public void finish() {
		
		XUtil.resetByteArray(mPasswordConfirm);
        
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
        
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
             Intent data) {
		
	    // All activity results go to TransKeyUtil along with the field IDs, and this activity does
	    // no handling of its own.
	    mTransKeyUtil.transKeyActivityResult(this, requestCode, resultCode, data,
	      mTransKeyTextIds);
	}
	
	@Override
	public void onBackPressed() {
		// Leaving with Back wipes both plain passwords and the random value before the default
		// back handling.
		XUtil.resetByteArray(mPassword, mPasswordConfirm, mRandomValue);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_certificate_window);
		
		// set the spinner appear invisible
		setSpinner();
		
		Intent intent = getIntent();
		// A missing extra gives -1, which onOKButtonClick treats as a media ID without validation.
		mMediaID = intent.getIntExtra(mMediaIDKey, -1);
		mBlockerParam = BlockerActivityUtil.getParam(this, intent);

		// set OK Button event handler
		final Button okButton = (Button) this.findViewById(R.id.top_right_button);
		okButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				onOKButtonClick(v);
			}
		});
		
		// Encryption mode
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			// The random value is generated and registered before setMTransKey sets up the fields.
			new SecureRandom().nextBytes(mRandomValue);
			mTransKeyUtil.setRandomValue(mRandomValue);
		}
		
		// apply TransKey
		mTransKeyUtil.setMTransKey(this, mTransKeyTextIds, mTransKeyTextStrings, mTransKeyMaxLength, null);
	}
	
	
	/* (non-Javadoc)
	 * @see com.nortevia.xecure.ui.transkey.TransKeyResultInterface#setTransKeyResult(int, byte[])
	 */
	@Override
	public void setTransKeyResult(int viewId, byte[] result) {
		
		switch(viewId) {
			
		case 0:
			if( result != null ) {
				// The array is cloned so the stored copy is independent of the caller's array. A
				// null result keeps the previous value, and viewIds other than 0 and 1 are
				// ignored.
				mPassword = result.clone();
			}
			
			break;
			
		case 1:
			if( result != null ) {
				mPasswordConfirm = result.clone();
			}
			
			break;
		}
	}
	
	/**
	 * Method to get encrypted string from EditText for encryption mode
	 * @param viewId	: target EditText Id
	 * @param result	: encrypted data
	 */
	@Override
	public void setTransKeyResult(int viewId, String result) {
		
		switch(viewId) {
			
		case 0:
			if( result != null ) {
				mEncryptedData = result;
			}
			
			break;
			
		case 1:
			if( result != null ) {
				mConfirmEncryptedData = result;
			}
			
			break;
		}
	}
}
