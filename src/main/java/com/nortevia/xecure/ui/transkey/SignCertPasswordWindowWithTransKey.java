/*
 * An activity that asks for the password of a selected certificate and verifies it with CertMgr
 * before returning. onCreate reads the media ID, call mode and certificate data array from the
 * intent and shows the certificate's state icon and details. It also sets up one TransKeyUtil
 * field, with a 20-byte SecureRandom value in encryption mode. onOKButtonClick checks the entry,
 * takes the CN from the certificate data and verifies it. On success it starts an export activity,
 * hands the certificate to a static export helper, or returns the password data; failures set
 * result 100, or 2 after five tries. onActivityResult maps the export activity's result codes to
 * this activity's result.
 */
package com.nortevia.xecure.ui.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;
import com.nortevia.xecure.yessign.ConnectToYessignApp;
import com.nortevia.xecure.yessign.ExportCertificateToYessign;

import java.security.SecureRandom;

public class SignCertPasswordWindowWithTransKey extends Activity implements TransKeyResultInterface {
	private int mMediaID;
	/**
	 * Counts failed verifications in this activity instance; it is reset in onCreate, and on the
	 * fifth failure the result becomes 2 instead of 100.
	 */
	private int mPasswordTryCount;
	private byte[] mPassword = null;
	/**
	 * Selects the flow: both export modes read the CN from index 7 and branch after verification,
	 * while any other value returns password data.
	 */
	private String mCallMode = null;
	private XDetailData mSelectedData;
	private XCoreUtil mCoreUtil = new XCoreUtil();
	
	// TransKey variables
	private TransKeyUtil mTransKeyUtil  = new TransKeyUtil();
	private String mEncryptedData 		= null;
	/**
	 * Filled with random bytes in onCreate only in encryption mode, then given to verifyPassword
	 * and returned with the encrypted text.
	 */
	private byte[] mRandomValue 		= new byte[20];
	/**
	 * A single field, so the setTransKeyResult overloads handle viewId 0 alone.
	 */
	private final int[] mTransKeyTextIds		= 
		{R.id.password_edittext};
	private final int[] mTransKeyTextStrings	= 
		{R.string.password};
	private final int[] mTransKeyMaxLength		= 
		{1024};
	
	private void onOKButtonClick(View v)
	{
		CertMgr localcertMgr = CertMgr.getInstance();
		XTopView topView = (XTopView) findViewById(R.id.top_view);
		EditText password = (EditText) findViewById(R.id.password_edittext);
		int result = 0;
		// Clears mCoreUtil's error state before this attempt; its lastErrMsg is what gets shown
		// and returned if verification fails.
		mCoreUtil.resetError();
		
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
    	{
			if (mEncryptedData == null || mEncryptedData.length() == 0)
	        {
			  result = 1;
	        }
    	}
		else
		{
			if (mPassword == null || mPassword.length == 0)
	        {
			  result = 1;
	        }
		}
		
		// An empty entry allows no retry here: it sets result 100 with an errMsg extra on the
		// launching intent and closes.
		if (result != 0)
	    {
	      topView.setDescription(getString(R.string.plugin_input_nothing));
	      
	      Intent intent = getIntent();
	      intent.putExtra("errMsg", "비밀번호를 입력하세요.");
	      
	      setResult(100, intent);
	      
	      finish();
	      return;
	    }
	    String cn;

	    // The index used for the CN depends on the mode, matching how onCreate built mSelectedData
	    // for that mode.
	    if ((mCallMode.equals("call_mode_export_certificate")) || 
	      (mCallMode.equals("call_mode_export_certificate_ex"))) {
	      cn = mSelectedData.getValue(7);
	    }
	    else
	    {
	      cn = mSelectedData.getValue(2);
	    }
	    
	    // A return of 0 means success; the encryption overload takes the random value and
	    // encrypted text, and the plain one takes the bytes with the fixed argument 14.
	    int ret = -1;
	    if(EnvironmentConfig.mMTransKeyEncryptionUsage)
    	{
	    	ret = localcertMgr.verifyPassword(mMediaID, cn, mRandomValue, mEncryptedData);
    	}
	    else
	    {
	    	ret = localcertMgr.verifyPassword(mMediaID, 14, cn, mPassword);
	    }
	    	
	    // On failure the stored password and the visible field are cleared and the count rises.
	    // The activity still reaches finish with result 2 or 100, so retries are up to the caller.
	    if (ret != 0)
	    {
	      Log.i("SignCertPassword", "인증서 암호가 올바르지 않습니다." + mCoreUtil.lastErrMsg());
	      
	      topView.setDescription(mCoreUtil.lastErrMsg());
	      
	      mPassword = null;
	      
	      password.setText("");
	      
	      this.mPasswordTryCount += 1;
	      // On the fifth failure the count goes from 4 to 5, and result 2 is set without an
	      // intent, so no errMsg is returned.
	      if (this.mPasswordTryCount >= 5)
	      {
	    	  setResult(2);
	      }
	      else {
	        Intent intent = getIntent();
	        intent.putExtra("errMsg", mCoreUtil.lastErrMsg());
	        
	        
	        setResult(100, intent);
	      }
	    }
	    else {
	      // In the first export mode the activity stays open and waits for the started activity
	      // under request code 72900; onActivityResult decides how it closes.
	      if (mCallMode.equals("call_mode_export_certificate")) {
	        Intent intent = new Intent(this, ConnectToYessignApp.class);
	        
	        if (mCallMode.equals("call_mode_export_certificate"))
	        {
	          intent.putExtra("ChoiceAction", 0);
	        }
	        
	        if (mCallMode.equals("call_mode_export_certificate_ex")) {
	            intent.putExtra("ChoiceAction", 2);
	        }
	        intent.putExtra("export_cert_media_id_key", mMediaID);
	        intent.putExtra("export_cert_selected_cert_data_key", this.mSelectedData.getValueArray());
	        startActivityForResult(intent, 72900);
	        return;
	      }if (mCallMode.equals("call_mode_export_certificate_ex"))
	      {
	          // The second export mode hands the certificate data and media ID to the static
	          // export helper and closes with result 3.
	          ExportCertificateToYessign.setCertificate(this.mSelectedData, this.mMediaID);
	          setResult(3);
	        }
	      else
	      {
	        // Other modes return -1 (RESULT_OK) carrying either the random value and encrypted
	        // text or the plain password bytes under sign_cert_password keys.
	        Intent intent = new Intent();
	        if(EnvironmentConfig.mMTransKeyEncryptionUsage)
	        {
	        	intent.putExtra("sign_cert_password_random_value_key", mRandomValue);
	        	intent.putExtra("sign_cert_password_encrypted_data_key", mEncryptedData);
	        }
	        else
	        {
	        	intent.putExtra("sign_cert_password_password_key", mPassword);
	        }
	        
	        setResult(-1, intent);
	      }
	    }
	    finish();	    
	}
	
	// For next() calling on TransKey Dialog
	public void doNext() {
		// onOKButtonClick runs whatever isResultsNotEmpty returns, and it does its own emptiness
		// check.
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
    	{
        	mTransKeyUtil.isResultsNotEmpty(mEncryptedData);
    	}	
		else
		{
        	mTransKeyUtil.isResultsNotEmpty(mPassword);
		}
		 onOKButtonClick(null);
		
		// Zeroes the plain password and random value once the submit attempt is over.
		XUtil.resetByteArray(mPassword, mRandomValue);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
             Intent data) {
		
	    mTransKeyUtil.transKeyActivityResult(this, requestCode, resultCode, data,
	      mTransKeyTextIds);
		
	    // Result 4 from the started activity becomes -1 with the launching intent, 6 is passed on,
	    // and any other code leaves this activity open.
	    if(resultCode == 4)
	        setResult(-1, getIntent());
      else if (resultCode == 6) {
          setResult(6);
      }
      else {
          return;
      }
      finish();
	}
	
	@Override
	public void onBackPressed() {
		
		XUtil.resetByteArray(mPassword, mRandomValue);
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_sign_cert_password_window);
		
		// Reset on each creation; the limit of five is checked in onOKButtonClick.
		mPasswordTryCount = 0;
		
		Intent intent = getIntent();
		
		mMediaID = intent.getIntExtra("sign_cert_password_media_id_key", -1);
		mCallMode = intent.getStringExtra("call_mode_key");
		
		// Export modes wrap the data array with second argument 0, and other modes with 3; the
		// indices read later for the CN and details depend on this choice.
		if ((mCallMode.equals("call_mode_export_certificate")) || 
		      (mCallMode.equals("call_mode_export_certificate_ex"))) {
		      mSelectedData = new XDetailData(intent.getStringArrayExtra("sign_cert_password_selected_cert_data_key"), 0);
		}
		else
		{
		      mSelectedData = new XDetailData(intent.getStringArrayExtra("sign_cert_password_selected_cert_data_key"), 3);
		}
		
		final ImageView iconView = (ImageView)findViewById(R.id.icon);
		final TextView mainMsg = (TextView)findViewById(R.id.main_msg);
		final TextView subMsg1 = (TextView)findViewById(R.id.sub_msg1);
		final TextView subMsg2 = (TextView)findViewById(R.id.sub_msg2);

		// 인증서 상태에 따른 아이콘 설정
		if( "0".equals(mSelectedData.getValue(0)) ) {
			// The state value "0", "1" or "2" at index 0 picks the normal, update or revoke icon;
			// any other value keeps the layout's own icon.
			iconView.setImageResource(R.drawable.cert_state_normal);
		} else if( "1".equals(mSelectedData.getValue(0)) ) {
			iconView.setImageResource(R.drawable.cert_state_update);
		} else if( "2".equals(mSelectedData.getValue(0)) ) {
			iconView.setImageResource(R.drawable.cert_state_revoke);
		}

		// 인증서 정보 표시
		if ((mCallMode.equals("call_mode_export_certificate")) || 
		      (mCallMode.equals("call_mode_export_certificate_ex"))) 
		{
			// Export modes show index 7 as the title with fields 4 and 6; other modes show the CN
			// parsed from index 2 with fields 3 and 4.
			mainMsg.setText(mSelectedData.getValue(7));
			subMsg1.setText(mSelectedData.getKeyText(4) + " : " + mSelectedData.getValue(4));
			subMsg2.setText(mSelectedData.getKeyText(6) + " : " + mSelectedData.getValue(6));
		}
		else
		{
			mainMsg.setText(XUtil.getCNFromRDN(mSelectedData.getValue(2)));
			subMsg1.setText(mSelectedData.getKeyText(3) + " : " + mSelectedData.getValue(3));
			subMsg2.setText(mSelectedData.getKeyText(4) + " : " + mSelectedData.getValue(4));
		}
		
		final Button okButton = (Button) this.findViewById(R.id.top_right_button);
		okButton.setOnClickListener(new View.OnClickListener()
		  {
		    public void onClick(View v)
		    {
		      SignCertPasswordWindowWithTransKey.this.onOKButtonClick(v);
		    }
		  });
		
		// Encryption mode
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			// The random value is generated and registered before setMTransKey sets up the field,
			// and the same value is later passed to verifyPassword.
			new SecureRandom().nextBytes(mRandomValue);
			mTransKeyUtil.setRandomValue(mRandomValue);
		}
		
		// apply TransKey
		mTransKeyUtil.setMTransKey(this, mTransKeyTextIds, mTransKeyTextStrings, mTransKeyMaxLength, null, false);
	}
	
	/* (non-Javadoc)
	 * @see com.nortevia.xecure.ui.transkey.TransKeyResultInterface#setTransKeyResult(int, byte[])
	 */
	@Override
	public void setTransKeyResult(int viewId, byte[] result) {
		
		switch(viewId) {
			
		case 0:
			if( result != null ) {
				// A copy is stored; a null result keeps the previous password, and other viewIds
				// are ignored.
				mPassword = result.clone();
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
		}
	}
}
