/*
 * Fetches a number from a KSICRProtocol server and, when the user confirms, imports the
 * certificate and private key that the server then returns. onCreate builds the protocol object
 * and the handler, then starts a thread that runs import1. The top-right button opens a progress
 * dialog and starts ImportRunnable. ImportRunnable calls import2, writes the returned bytes to
 * files under the cache directory, hands their paths to CertMgr.importCert and deletes them. Both
 * worker threads write mResultCode and mResultMessage, and ImportRunnable reads the number import1
 * stored. Each outcome is sent as a message code to mHandler, which sets the activity result and
 * closes the screen.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvetra.icrp.KSICRProtocol;
import com.nortevia.sample.R;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.crypto.CertMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class XecureSmartCertMgrCopySimple extends Activity 
{	
	public final static int mXecureSmartCertMgrCopySimpleID = 72700;	
	
	private ProgressDialog mProgressDialog = null;
	private KSICRProtocol mKSICRProtocol = null;
	private Handler mHandler = null;
	private String mResultCode = null;
	private String mResultMessage = null;	
	/**
	 * Set from the RANDOMNUMBER entry of import1's reply, even when the code is not SC200. When it
	 * is null, ImportRunnable does nothing, so no message is sent and the progress dialog stays
	 * open until the user cancels it.
	 */
	private String mCertificateNumber = null;
	
	/**
	 * Calls import1 on a worker thread started in onCreate and stores the returned number so
	 * ImportRunnable can read it later; the number is shown through the view's queue. Any result code other than "SC200" sends message 7, which
	 * returns result 8 to the caller and closes the screen.
	 */
	private void getCertificateNumber()
	{
		Hashtable hash = new Hashtable();
		final TextView vCertNumTextView = (TextView)findViewById(R.id.simple_cnum);
		
		hash = mKSICRProtocol.import1();
		
		mResultCode = (String) hash.get("CODE");
		mResultMessage = (String) hash.get("MESSAGE");
		mCertificateNumber = (String) hash.get("RANDOMNUMBER");
		
		if (mResultCode.equals("SC200"))
		{
			StringBuilder vLog = new StringBuilder("import1 (Create cnum) Success [ResultCode : ResultMsg] [")
			.append(mResultCode)
			.append(" : ")
			.append(mResultMessage)
			.append("]");
			
			final StringBuilder vMessage = new StringBuilder("인증번호 : ")
			.append(mCertificateNumber);
			
			vCertNumTextView.post(new Runnable()
			{
				public void run()
				{
					vCertNumTextView.setText(vMessage.toString());
				}
			});
		}
		else
		{						
			mHandler.sendMessage(mHandler.obtainMessage(7));
		}		
	}
	
	private void importCertificate(View pView)
	{				
		final Thread aImportThread = new Thread(new ImportRunnable());
				
		// The dialog is assigned to the field before the thread starts, so any message from
		// ImportRunnable finds it and dismisses it. It shows the number as it stands when the
		// button is pressed.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(R.string.xecure_smart_cert_mgr_copy_copying));
		StringBuilder vMessage = new StringBuilder("인증번호 : ")
		.append(mCertificateNumber);
		
		mProgressDialog.setMessage(vMessage.toString());
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface pDialog) 
			{
				// Cancelling closes the dialog and interrupts the import thread if it is still
				// running; the screen stays open and no result is set here.
				if (aImportThread.isAlive()) 
				{
					aImportThread.interrupt();
				}
			}			
		});		
		mProgressDialog.show();
		
		aImportThread.start();		
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_copy_simple);
		
		// One protocol object, built from the configured address and port, serves both import1 and
		// import2.
		mKSICRProtocol = new KSICRProtocol(EnvironmentConfig.mCertCopySimpleAddr, EnvironmentConfig.mCertCopySimplePort);
		
		Button vOKButton = (Button)findViewById(R.id.top_right_button);
		
		vOKButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View pView) 
			{
				importCertificate(pView);
			}				
		});
		
		// Created in onCreate on the UI thread, so handleMessage runs there and may dismiss the
		// dialog, set the result and finish. Each known code writes an int under
		// xecure_smart_result_key into the intent that started this screen and returns it with
		// RESULT_OK. For example, message 4 (IOException) becomes 5 and message 5 becomes 6, while
		// 2 and 3 keep their values.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				Intent vIntent = XecureSmartCertMgrCopySimple.this.getIntent();
				
				switch (msg.what)
				{
					case 2://Import 성공
						vIntent.putExtra("xecure_smart_result_key", 2);
						setResult(RESULT_OK, vIntent);
						
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();	
						}						
						
						break;
					case 3://Import 실패						
						vIntent.putExtra("xecure_smart_result_key", 3);
						setResult(RESULT_OK, vIntent);
						
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();	
						}						
						
						break;
					case 4://Exception
						vIntent.putExtra("xecure_smart_result_key", 5);
						setResult(RESULT_OK, vIntent);
						
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();	
						}												  
						break;
					case 5:
						vIntent.putExtra("xecure_smart_result_key", 6);
						setResult(RESULT_OK, vIntent);
						
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();	
						}											
						break;
					case 6://Import2 Fail
						vIntent.putExtra("xecure_smart_result_key", 7);
						setResult(RESULT_OK, vIntent);
						
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();	
						}
						
						break;
					case 7://Import1 Fail
						vIntent.putExtra("xecure_smart_result_key", 8);
						setResult(RESULT_OK, vIntent);
						
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();	
						}
						
						break;
					// Unknown codes return before finish, so the screen stays open and no result
					// is set.
					default:
						return;
				}
				
				finish();
			}
		};
		
		// This must run after mHandler is assigned, because a failed import1 posts to the handler
		// straight away. import1 is a network exchange, so it runs off the UI thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				getCertificateNumber();
			}
		}).start();
	}
	
	private class ImportRunnable implements Runnable
	{
		public void run()
		{
			File vExternalDir = Environment.getExternalStorageDirectory();
			File vExternalDir2 = Environment.getExternalStorageDirectory();
			String vCertNumber = XecureSmartCertMgrCopySimple.this.mCertificateNumber;
			StringBuilder vLog;
			
			// Without a number from import1 the whole import is skipped and no message is sent.
			if (vCertNumber != null)
			{
				try
				{
					Hashtable vHash = new Hashtable();
					
					vHash = mKSICRProtocol.import2();
					mResultCode = (String) vHash.get("CODE");
					mResultMessage = (String) vHash.get("MESSAGE");
					
					// Only SC201 counts as success; any other code sends message 6, which becomes
					// result 7.
					if (mResultCode.equals("SC201"))
					{	
						vLog = new StringBuilder("import2 (Import Cert) Success [ResultCode : ResultMsg] [")
						.append(mResultCode)
						.append(" : ")
						.append(mResultMessage)
						.append("]");
						
						byte[] vCertBytes = (byte[]) vHash.get("CERT"); //인증서
						byte[] vKeyBytes = (byte[]) vHash.get("KEY"); //개인키
						
						// The files are written under getCacheDir(). If it is not writable,
						// message 5 is sent.
						if (getCacheDir().canWrite())
						{
							// Both files go in a certvendor subdirectory, and the mkdir result is
							// only recorded in vLog. If the directory cannot be made, the stream
							// constructors below throw and the catch sends message 4.
							File vDir = new File(getCacheDir(), "certvendor");
							
							if (!vDir.exists())
							{								
								boolean vMkdirResult = vDir.mkdir();
								
								vLog = new StringBuilder("Make directory result : ")
								.append(vMkdirResult);
							}							
							
							File vCertFile = new File(vDir, "SignCert.der");
							File vKeyFile = new File(vDir, "SignPri.key");
							FileOutputStream vCertStream = new FileOutputStream(vCertFile);
							FileOutputStream vKeyStream = new FileOutputStream(vKeyFile);
							
							vCertStream.write(vCertBytes);
							vKeyStream.write(vKeyBytes);
							vCertStream.close();
							vKeyStream.close();
							
							// importCert receives media ID 101 and the two paths. A return of -1
							// sends message 3 (result 3), and any other value sends message 2
							// (result 2).
							int vImportResult = CertMgr.getInstance().importCert(101, null, null, null, vCertFile.getAbsolutePath(), vKeyFile.getAbsolutePath(), null, null);
							
							vLog = new StringBuilder("importCert result : ")
							.append(vImportResult);
							
							if (vImportResult == -1)
							{								
								mHandler.sendMessage(mHandler.obtainMessage(3));
							}
							else
							{								
								mHandler.sendMessage(mHandler.obtainMessage(2));
							}
							
							// The files and directory are removed after the import whatever its
							// result; the directory delete only succeeds if it is empty by then.
							vCertFile.delete();
							vKeyFile.delete();
							vDir.delete();							
						}
						else
						{						
							mHandler.sendMessage(mHandler.obtainMessage(5));
						}
					}
					else
					{							
						vLog = new StringBuilder("import2 (Import Cert) Fail [ResultCode : ResultMsg] [")
						.append(mResultCode)
						.append(" : ")
						.append(mResultMessage)
						.append("]");
						
						mHandler.sendMessage(mHandler.obtainMessage(6));
					}
				}
				catch (IOException e)
				{						
					mHandler.sendMessage(mHandler.obtainMessage(4));
				}
			}
		}
	}
}
