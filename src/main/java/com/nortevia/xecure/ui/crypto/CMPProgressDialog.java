/*
 * Shows a progress message while a background thread requests, renews or reissues a certificate
 * through CMPMgr, then hands the outcome back through the blocker result and closes. onCreate
 * fetches the blocker parameter, builds a Handler on the UI thread, and copies the intent extras
 * into fields with initializeCMPValues. Only then does showProgressDialog start the thread,
 * because CMPRunnable reads those fields. The runnable picks a CMPMgr call from the operation type
 * and EnvironmentConfig.mMTransKeyEncryptionUsage, then posts a success or failure message. The
 * handler sets the result, finishes, and zeroes the password and random-value byte arrays.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CMPMgr;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XUtil;

public class CMPProgressDialog extends Activity
{
	/**
	 * Operation types passed under mCMPTypeKey; they select both which extras initializeCMPValues
	 * reads and which CMPMgr method CMPRunnable calls.
	 */
	public static final int mCMP_REQUEST = 0;
	public static final int mCMP_RENEW = 1;
	public static final int mCMP_REISSUE = 2;
	
	/**
	 * Intent extra keys callers use to pass the CA endpoint, credentials and options into this
	 * screen.
	 */
	public static final String mCAportKey = "ca_port_key";
	public static final String mCAaddrKey = "ca_addr_key";
	public static final String mRANameKey = "ra_name_key";
	public static final String mCANameKey = "ca_name_key";
	public static final String mOptionKey = "option_key";
	public static final String mRefNumKey = "ref_num_key";
	public static final String mAuthCodeKey = "auth_code_key";
	public static final String mMediaIDKey = "media_id_key";
	public static final String mPasswordKey = "password_key";
	public static final String mCMPTypeKey = "cmp_type_key";
	public static final String mCATypeKey = "ca_type_key";
	public static final String mRandomValueKey = "random_value_key";
	public static final String mEncryptedDataKey = "encrypted_data_key";
	public static final String mNewEncryptedDataKey = "new_encrypted_data_key";
	
	
	public static final String mSubjectDNKey = "subject_dn_key";
	public static final String mOldPasswordKey = "old_password_key";
	public static final String mNewPasswordKey = "new_password_key";
	
	private int mCMPType;
	private int mCAport;
	private String mCAaddr;
	private String mRefNum;
	private String mAuthCode;
	private int mMediaID;
	private byte[] mPassword;
	private String mSubjectDN;
	private byte[] mOldPassword;
	private byte[] mNewPassword;
	private int mCAType;
	private int mOption;
	private String mRAName;
	private String mCAName;
	
	/**
	 * These three stay null unless EnvironmentConfig.mMTransKeyEncryptionUsage is set, in which
	 * case they replace the plain password arrays in the CMPMgr calls.
	 */
	private byte[] mRandomValue = null;
	private String mEncryptedData = null;
	private String mNewEncryptedData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmp_progress_dialog);
		
		mBlockerParam = BlockerActivityUtil.getParam(this, getIntent());
		// Created in onCreate on the UI thread, so messages sent from the worker thread are
		// handled on the UI thread, where finish may run.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) // handleMessage를 오버라이딩 해오면 이 메소드에서 메시지를 받게 됨.
			{
				if(msg.what == mResultForCMPOK)
				{
					mBlockerParam.setBlockerResult(RESULT_OK);
					finish(); // activity 종료
				}
				else if(msg.what == mResultForCMPFail)
				{
					// The failure path stores the message code 3 itself as the blocker result, so
					// callers see 3 rather than RESULT_CANCELED.
					mBlockerParam.setBlockerResult(mResultForCMPFail);
					finish(); // activity 종료
				}
				
				// added for resetting passwords
				XUtil.resetByteArray(mPassword, mOldPassword, mNewPassword, mRandomValue);
			}
		};
		
		initializeCMPValues();
		showProgressDialog();
	}
	
	private void initializeCMPValues()
	{
		Intent intent = getIntent();
		// Integer extras that are missing come back as -1; missing string and byte-array extras
		// come back as null.
		mCMPType = intent.getIntExtra(mCMPTypeKey, -1);
		mCAport = intent.getIntExtra(mCAportKey, -1);
		mCAaddr = intent.getStringExtra(mCAaddrKey);
		mMediaID = intent.getIntExtra(mMediaIDKey, -1);
		mCAType = intent.getIntExtra(mCATypeKey, -1);
		
		// Only the fields the chosen operation needs are read; the rest keep their defaults of
		// null or 0.
		switch(mCMPType)
		{
		case mCMP_REQUEST:
			mRefNum = intent.getStringExtra(mRefNumKey);
			mAuthCode = intent.getStringExtra(mAuthCodeKey);
			mPassword = intent.getByteArrayExtra(mPasswordKey);
			mOption = intent.getIntExtra(mOptionKey, -1);
			mCAName = intent.getStringExtra(mCANameKey);
			mRAName = intent.getStringExtra(mRANameKey);
			break;
		case mCMP_RENEW:
			mSubjectDN = intent.getStringExtra(mSubjectDNKey);
			mOldPassword = intent.getByteArrayExtra(mOldPasswordKey);
			mNewPassword = intent.getByteArrayExtra(mNewPasswordKey);
			mOption = intent.getIntExtra(mOptionKey, -1);
			break;
		case mCMP_REISSUE:
			mRefNum = intent.getStringExtra(mRefNumKey);
			mAuthCode = intent.getStringExtra(mAuthCodeKey);
			mPassword = intent.getByteArrayExtra(mPasswordKey);
			break;
		default :
			break;
		}
		
		// With the flag off these stay null and the raw password arrays are sent instead.
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			mRandomValue = intent.getByteArrayExtra(mRandomValueKey);
			mEncryptedData = intent.getStringExtra(mEncryptedDataKey);
			mNewEncryptedData = intent.getStringExtra(mNewEncryptedDataKey);
		}
	}
	
	/**
	 * Leaving the body empty keeps the screen open until the handler reports the result and calls
	 * finish.
	 */
	@Override
	public void onBackPressed()
	{
		// 백 키를 막는다
	}
	
	/**
	 * Releases the blocker parameter before the Activity closes; both handler branches end here.
	 */
	@Override
	public void finish()
	{
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
	
	private class CMPRunnable implements Runnable
	{
		@Override
		public void run()
		{
			// Starts at 0, which the check after the switch treats as success.
			int resultCode = 0;
			CMPMgr cmpMgr = new CMPMgr();
			
			switch(mCMPType)
			{
			case mCMP_REQUEST:
				// With the flag set, the random value and encrypted data replace the raw password
				// bytes; renewal in the next case likewise swaps the old and new passwords for the
				// two encrypted strings.
				if(EnvironmentConfig.mMTransKeyEncryptionUsage)
					resultCode = cmpMgr.requestCertificateEx(mCAport, mCAaddr, mMediaID, mRefNum, mAuthCode, mCAType, mRandomValue, mEncryptedData, mOption, mCAName, mRAName);
				else
					resultCode = cmpMgr.requestCertificateEx(mCAport, mCAaddr, mMediaID, mRefNum, mAuthCode, mCAType, mPassword, mOption, mCAName, mRAName);
				break;
			case mCMP_RENEW:
				if(EnvironmentConfig.mMTransKeyEncryptionUsage)
					resultCode = cmpMgr.renewCertificateEx(mCAport, mCAaddr, mSubjectDN, mMediaID, mCAType, mRandomValue, mEncryptedData, mNewEncryptedData, mOption);
				else
					resultCode = cmpMgr.renewCertificateEx(mCAport, mCAaddr, mSubjectDN, mMediaID, mCAType, mOldPassword, mNewPassword, mOption);
				break;
			case mCMP_REISSUE:
				if(EnvironmentConfig.mMTransKeyEncryptionUsage)
					resultCode = cmpMgr.reissueCertificate(mCAport, mCAaddr, mMediaID, mRefNum, mAuthCode, mCAType, mRandomValue, mEncryptedData);
				else
					resultCode = cmpMgr.reissueCertificate(mCAport, mCAaddr, mMediaID, mRefNum, mAuthCode, mCAType, mPassword);
				break;
			}
			
			// Only 0 counts as success; any other code, for example -1, sends the failure message.
			// Posting through mHandler moves the result back to the UI thread.
			if(resultCode == 0)
				mHandler.sendMessage(mHandler.obtainMessage(mResultForCMPOK));
			else // Fail
				mHandler.sendMessage(mHandler.obtainMessage(mResultForCMPFail));
		}
	}
	
	private Handler mHandler; // CMPProgressDialog에서 사용할 메시지큐를 Handler의 객체로 선언
	private BlockerActivityResult mBlockerParam = null;
	
	/**
	 * Message codes understood by the handler in onCreate; the failure code also becomes the
	 * blocker result.
	 */
	private int mResultForCMPOK = 2;
	private int mResultForCMPFail = 3;
	
	/**
	 * Sets the progress text for the operation type, or leaves it empty for an unknown type, then
	 * starts the worker thread that runs CMPRunnable.
	 */
	private void showProgressDialog()
	{
		Thread th = new Thread(new CMPRunnable());
		TextView msgView = (TextView)findViewById(R.id.cmp_msg);
		String msg = "";
		switch (mCMPType)
		{
		case mCMP_REQUEST:
			msg = getString(R.string.request_cert_progress_bar_message);
			break;
		case mCMP_REISSUE:
			msg = getString(R.string.reissue_cert_progress_bar_message);
			break;
		case mCMP_RENEW:
			msg = getString(R.string.renew_cert_progress_bar_message);
			break;
		}
		msgView.setText(msg);
		
		th.start(); // 스레드 실행
	}
}
