/*
 * Moves a certificate and its private key, plus an optional second "Km" pair, between this app and
 * the external app named by YESSIGN_PACKAGE_NAME. onCreate reads the "ChoiceAction" extra. For an
 * export, a worker thread pulls raw DER data from CoreWrapper and sends it in a certpush
 * ACTION_VIEW intent. For an import, a certget intent is sent, and the returned arrays are written
 * to temp files and loaded through CertMgr. startYessignApplication resolves the explicit target
 * before launching, and onActivityResult maps the reply to this activity's result. The byte arrays
 * and reply intent sit in static fields shared by the UI thread and the worker threads.
 */
package com.nortevia.xecure.yessign;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.nortevia.sample.R;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XSLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConnectToYessignApp extends Activity {
	/**
	 * Extra keys a caller must set for an export: the selected certificate's string array and the
	 * media ID it lives on.
	 */
	public static final String			mSelectedCertDataKey = "export_cert_selected_cert_data_key";
	public static final String			mMediaIDKey = "export_cert_media_id_key";
	/**
	 * Both the expected values of the "ChoiceAction" extra and the request codes passed to
	 * startActivityForResult, so onActivityResult can switch on them directly.
	 */
	private static final int 			mExportCertificateToYessign 	= 0;
	private static final int 			mImportCertificateToYessign 	= 1;
	private static final String 		YESSIGN_PACKAGE_NAME 			= "com.yessign.cert.android";
	public static final int 			mExportCertificateID 			= 72900;
	public static final int 			mImportCertificateID 			= 73100;
	
	public static final int				RESULT_EXPORT_CERT_FAIL			= 2;
	/**
	 * Given to setResult as the activity's own result code instead of RESULT_OK, so callers must
	 * compare against these values.
	 */
	public static final int				RESULT_EXPORT_CERTIFICATE_OK	= 4;	
	public static final int				RESULT_EXPORT_CERTIFICATE_FAIL	= 6;
	public static final int				RESULT_IMPORT_CERTIFICATE_FAIL	= 7;
	
	private int							mMediaID;
	private int 						mChoiceActionFlag;
	private static XDetailData 		mSelectedData;	
	private String						mResult;
	private ProgressDialog				mProgressDialog;
	/**
	 * Static, so the arrays set by the export thread or by an import reply stay visible to the
	 * other thread and to onActivityResult.
	 */
	private static byte[]				mCertificateDER;
	private static byte[]				mKeyDER;
	private static byte[]				mKMCertificateDER;	
	private static byte[]				mKMKeyDER;
	/**
	 * Holds the launching intent, then the latest reply; ErrorMessage stamps result "11" into
	 * whichever one it holds.
	 */
	private static Intent				mIntent;
	
	public static boolean				testConfiguration = false;
	
	private Thread mExportCertificateThread;
	private Thread mImportCertificateThread;
	
	/**
	 * Lets the worker threads post UI work; ShowProgressDialog replaces it with a handler on its
	 * calling thread.
	 */
	Handler mViewControlHandler = null;
	private String aProgressDialogMessage = "";
	
	/**
	 * Posts a terminal failure to the handler. It dismisses the dialog and picks the result by
	 * pFlag: 0 gives RESULT_OK with xecure_smart_result_key 3 on the launching intent, and any
	 * other value gives RESULT_EXPORT_CERTIFICATE_FAIL. It then finishes. Callers return
	 * immediately because the work is only queued.
	 */
	private void ErrorMessage(final String pMessage, final int pFlag) {
		if(mViewControlHandler == null)
			mViewControlHandler = new Handler();
		
		mViewControlHandler.post(new Runnable() {
			public void run() {
				try {
					StringBuilder aBuilder = new StringBuilder();
					aBuilder.append(pMessage);
					
					mIntent.putExtra("result", "11");
					YessignApplicationUtil.printIntent("BANK-SEND-RESP", mIntent);
					
					if(mProgressDialog != null)
						mProgressDialog.dismiss();

					Intent aIntent = ConnectToYessignApp.this.getIntent();
					
					if (pFlag == 0) {
						aIntent.putExtra("xecure_smart_result_key", 3);
						setResult(RESULT_OK, aIntent);
					} else {
						setResult(RESULT_EXPORT_CERTIFICATE_FAIL);
					}
					
					// Messages of zero or one character skip the toast and the one-second pause,
					// so ErrorMessage("", …) finishes at once.
					if (aBuilder.length() > 1) {
						Toast.makeText(ConnectToYessignApp.this, aBuilder.toString(), Toast.LENGTH_LONG).show();
						Thread.sleep(1000);
					}					
					
					finish();
				} catch (InterruptedException e) {
					XSLog.e(e.getMessage());
				} catch(NullPointerException e) {
					XSLog.e(e.getMessage());
				}
				
			}
		});
		
	}
	
	/**
	 * A new Handler is created on every call, but the dialog is only built once. The dialog is
	 * indeterminate and cannot be cancelled by the user or by an outside touch.
	 */
	private void ShowProgressDialog(String pMessage) {		
		mViewControlHandler = new Handler();
		
		if(mProgressDialog == null)
		{
			mProgressDialog = ProgressDialog.show(ConnectToYessignApp.this, "Waiting", pMessage, true, false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * Asynchronously checks the trusted-application list, honouring testConfiguration. From the
	 * returned code and fIntent it builds an explicit intent and starts it for a result.
	 * fRequestCode, 0 or 1, comes back to onActivityResult. Every failure branch below passes flag
	 * 1 for an export and 0 for an import.
	 */
	private void startYessignApplication(final Intent fIntent,final int fRequestCode) {
		YessignApplicationUtil.queryTrustedApplicationList(getApplicationContext(), 
				testConfiguration, 
				new YessignApplicationUtil.OnCompleteListener<byte[]>() {

			public void onComplete(byte[] pCode, Exception pError) {
				
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
				
				// A lookup error ends the activity with the error's message as the toast text.
				if(pError != null)
				{
					if(mChoiceActionFlag == mExportCertificateToYessign) {
						ErrorMessage(pError.getMessage(), 1);
					} else {
						ErrorMessage(pError.getMessage(), 0);
					}
					return;
				}
				
				Intent aExplicitIntent = YessignApplicationUtil.getExplicitIntent(getApplicationContext(), pCode, fIntent, null);

				if(aExplicitIntent != null) {
					startActivityForResult(aExplicitIntent, fRequestCode);
				}
				// No resolvable target: whether the package is installed decides the message and
				// whether the store page opens.
				if(aExplicitIntent == null) {
					try {
						// The returned PackageInfo is not read; only whether NameNotFoundException
						// is thrown matters.
						PackageInfo aPackageInfo = getPackageManager().getPackageInfo(YESSIGN_PACKAGE_NAME, 0);

						if (mChoiceActionFlag == mExportCertificateToYessign) {
							ErrorMessage(getString(R.string.message_not_registered_callee), 1);
						} else {
							ErrorMessage(getString(R.string.message_not_registered_callee), 0);
						}
				    } catch (PackageManager.NameNotFoundException e) {
				    	try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + YESSIGN_PACKAGE_NAME)));
							if (mChoiceActionFlag == mExportCertificateToYessign) {
								ErrorMessage("공용앱을 먼저 설치해주시기 바랍니다.", 1);
							} else {
								ErrorMessage("공용앱을 먼저 설치해주시기 바랍니다.", 0);
							}
						} catch (android.content.ActivityNotFoundException ex) {
							// Reached when no activity handles the market: scheme, so the web
							// store page is opened instead.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + YESSIGN_PACKAGE_NAME)));
							if (mChoiceActionFlag == mExportCertificateToYessign) {
								ErrorMessage("공용앱을 먼저 설치해주시기 바랍니다.", 1);
							} else {
								ErrorMessage("공용앱을 먼저 설치해주시기 바랍니다.", 0);
							}
						}
				    }
				}
			}
		});
	}
	
	/**
	 * Posts a toast made of pMessage, an optional result line, and a subject DN. The DN comes from
	 * pMyCertDER when it is longer than one byte, otherwise from pKMCertDER. For example, a null
	 * sign certificate gives the DN of the Km certificate under the same label.
	 */
	private void toastIntent(final String pMessage, final String pResult, final byte[] pMyCertDER, final byte[] pKMCertDER) {
		if(mViewControlHandler == null)
			mViewControlHandler = new Handler();
		
		mViewControlHandler.post(new Runnable() {
			public void run() {
				try {
					StringBuilder aBuilder = new StringBuilder();
					aBuilder.append(pMessage);
					
					String aResult = null;
					
					if(pResult != null)
					{
						aResult = pResult;
						aBuilder.append("\n");
						aBuilder.append("결과:");
						aBuilder.append(aResult);
					}					
					
					String aCertificateDN = null;
					
					if (pMyCertDER != null && pMyCertDER.length > 1) {
						aBuilder.append("\n");
						aBuilder.append("서명용인증서:");
						aCertificateDN = YessignApplicationUtil.getCertSubjectDn(pMyCertDER);
					} else {
						aBuilder.append("\n");
						aBuilder.append("서명용인증서:");
						aCertificateDN = YessignApplicationUtil.getCertSubjectDn(pKMCertDER);
					}
					
					aBuilder.append(aCertificateDN); 
					Toast.makeText(ConnectToYessignApp.this, aBuilder.toString(), Toast.LENGTH_LONG).show();
				} catch(NullPointerException e) {
					XSLog.e(e.getMessage());
				}
			}
		});
	}
	
	/**
	 * Shows the dialog on the calling thread, then gathers the export data on a worker thread.
	 * Index 7 of mSelectedData supplies the media serial number. A NullPointerException anywhere
	 * in the worker ends the activity through ErrorMessage with flag 1.
	 */
	protected void exportCertificate() {
		aProgressDialogMessage = "인증서를 공용앱으로 내보내는 중 입니다.";
		ShowProgressDialog("인증서를 공용앱으로 내보내는 중 입니다.");
		
		mExportCertificateThread = new Thread(new Runnable() {		
			@Override
			public void run() {
				try 
				{
					int	aMediaID = mMediaID;
					String aMediaSerialNumber = mSelectedData.getValue(7);
					
					mCertificateDER = CoreWrapper.getExportRawSignCert(aMediaID, aMediaSerialNumber);
					mKeyDER = CoreWrapper.getExportRawSignKey(aMediaID, aMediaSerialNumber);
					
					mKMCertificateDER = CoreWrapper.getExportRawKmCert(aMediaID, aMediaSerialNumber);
					mKMKeyDER = CoreWrapper.getExportRawKmKey(aMediaID, aMediaSerialNumber);					
					
					// ErrorMessage only queues the finish, so the toast and the outgoing intent
					// below still run when both certificates are empty.
					if(mCertificateDER.length < 1 && mKMCertificateDER.length < 1)
						ErrorMessage("", 1);
					toastIntent("공용앱이 XecureSmart로부터 인증서 가져오기(요청)", "00", mCertificateDER, mKMCertificateDER);
					
					
					// The four arrays travel as byte[] extras with result "00"; the launch goes
					// through startYessignApplication with request code 0.
					Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("yessign-cert-gw://localhost/certpush"));
					aIntent.putExtra("result", "00");
					aIntent.putExtra("cert", mCertificateDER);
					aIntent.putExtra("key", mKeyDER);
					aIntent.putExtra("kmcert", mKMCertificateDER);
					aIntent.putExtra("kmkey", mKMKeyDER);
					
					ConnectToYessignApp.this.startYessignApplication(aIntent, mExportCertificateToYessign);
				}
				catch(NullPointerException e)
				{
					ErrorMessage("", 1);
				}
			}
		});
		
		mExportCertificateThread.start();
	}
	
	/**
	 * Called after an import reply has filled the static arrays. On a worker thread it writes each
	 * complete certificate/key pair under filesDir/temp, imports the files through CertMgr,
	 * deletes them and finishes. If neither pair is complete, the thread ends without setting any
	 * result.
	 */
	protected void importCertificate() {
		aProgressDialogMessage = "공용앱으로 부터 가져온 인증서를 저장하는 중 입니다.";
		ShowProgressDialog("공용앱으로 부터 가져온 인증서를 저장하는 중 입니다.");
		
		mImportCertificateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try 
				{
					// These string paths must name the same files that File(aPath, …) creates
					// below, because importCert receives the strings.
					String aPathName = getApplicationContext().getFilesDir() + "/temp";
					String aDERCertificatePathname = aPathName + "/SignCert.der";
					String aDERPrivateKeyPathname = aPathName + "/SignPri.key";	
					String aDERKMCertPathname = aPathName + "/KmSignCert.der";
					String aDERKMKeyPathname = aPathName + "/KmSignPri.key";
					
					if((mCertificateDER != null && mKeyDER != null) || (mKMCertificateDER != null && mKMKeyDER != null))
					{
						File aPath = new File(aPathName);
						if(!aPath.exists()) {
							// A mkdir failure only posts an error, and the writes below still run.
							boolean result = aPath.mkdir();
							XSLog.d(getClass().getName() + "::Make directory result : " + result);
							if(!result)
								ErrorMessage("", 0);
						}
					
						FileOutputStream aDERCertificateFileOutputStream = null;
						FileOutputStream aDERPrivateKeyFileOutputStream = null;
						
						FileOutputStream aDERKMCertFileOutputStream = null;
						FileOutputStream aDERKMKeyFileOutputStream = null;
						
						File aDERCertificateFile = null;
						File aDERPrivateKeyFile = null;
						
						File aDERKMCertFile = null;
						File aDERKMKeyFile = null;
						
						try {
							if(mCertificateDER != null && mKeyDER != null)
							{
								aDERCertificateFile = new File(aPath, "SignCert.der");					
								aDERPrivateKeyFile = new File(aPath, "SignPri.key");
								
								aDERCertificateFileOutputStream = new FileOutputStream(aDERCertificateFile);
								aDERPrivateKeyFileOutputStream = new FileOutputStream(aDERPrivateKeyFile);
								
								aDERCertificateFileOutputStream.write(mCertificateDER);
								aDERPrivateKeyFileOutputStream.write(mKeyDER);
							}
							
							if(mKMCertificateDER != null && mKMKeyDER != null)
							{
								aDERKMCertFile = new File(aPath, "KmSignCert.der");
								aDERKMKeyFile = new File(aPath, "KmSignPri.key");
								
								aDERKMCertFileOutputStream = new FileOutputStream(aDERKMCertFile);
								aDERKMKeyFileOutputStream = new FileOutputStream(aDERKMKeyFile);
								
								aDERKMCertFileOutputStream.write(mKMCertificateDER);
								aDERKMKeyFileOutputStream.write(mKMKeyDER);
							}
							
							// Chosen here regardless of any media ID from onCreate: 101 when
							// EnvironmentConfig.mSDCardOnlyUse is set, otherwise 1401.
							if(EnvironmentConfig.mSDCardOnlyUse)
								mMediaID = 101;
							else
								mMediaID = 1401;
							
							int aMediaIndex;
							
							if(mKMCertificateDER != null && mKMKeyDER != null)
							{
								if(mCertificateDER == null || mKMCertificateDER == null)
									aMediaIndex = 0;
								else
								{
									aMediaIndex = CertMgr.getInstance().importCert(mMediaID, null, null, null, aDERCertificatePathname, aDERPrivateKeyPathname, aDERKMCertPathname, aDERKMKeyPathname);
									
									aDERCertificateFile.delete();
									aDERPrivateKeyFile.delete();
									aDERKMCertFile.delete();
									aDERKMKeyFile.delete();
									aPath.delete();
								}
							}
							
							else
							{
								// Reached only when the sign pair is complete, because the outer
								// check requires at least one complete pair and the Km pair is not
								// complete here.
								aMediaIndex = CertMgr.getInstance().importCert(mMediaID, null, null, null, aDERCertificatePathname, aDERPrivateKeyPathname, null, null);
								
								aDERCertificateFile.delete();
								aDERPrivateKeyFile.delete();
								aPath.delete();
							}

							// A media index of -1 from importCert marks the import as failed.
							if(aMediaIndex == -1) {
								ErrorMessage("", 0);
							}
							else {
								// On success the result is set and finish called directly from
								// this worker thread, not through the handler.
								if(mProgressDialog != null)
									mProgressDialog.dismiss();
								
								Intent aIntent = getIntent();
								
								aIntent.putExtra("xecure_smart_result_key", 2);
								setResult(RESULT_OK, aIntent);
								
								finish();
							}
						} catch (FileNotFoundException e) {
							ErrorMessage("", 0);
						} catch (IOException e) {
							ErrorMessage("", 0);
						} finally {
							// FileOutputStream.write is unbuffered, so the bytes were already in
							// the files when importCert read them, even though the streams close
							// only here.
							try {
								if (aDERCertificateFileOutputStream != null) {
									aDERCertificateFileOutputStream.close();	
								}
								
								if (aDERPrivateKeyFileOutputStream != null) {
									aDERPrivateKeyFileOutputStream.close();	
								}
								
								if (aDERKMCertFileOutputStream != null) {
									aDERKMCertFileOutputStream.close();
								}
								
								if (aDERKMKeyFileOutputStream != null) {
									aDERKMKeyFileOutputStream.close();	
								}
							} catch (IOException e) {
								ErrorMessage("", 0);
							}
						}
					}
				}
				catch(NullPointerException e) {
					ErrorMessage("", 0);
				}			

			}
		});
		
		mImportCertificateThread.start();
	}
	
	/**
	 * Maps the external app's reply to this activity's result. Most paths reach the finish at the
	 * end. The import branch returns early and leaves finishing to importCertificate or
	 * ErrorMessage. A null data intent means no reply, so a failure result is set by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if(data != null)
		{
			mIntent = data;
			YessignApplicationUtil.printIntent("BANK-RECV-RESP", data);
			switch(requestCode) {
				// After an export reply only the result is set; the break leads to finish below.
				case mExportCertificateToYessign: //Export
				{
					// A reply without a "result" extra makes mResult null, which is treated as a
					// failure code below.
					mResult = data.getStringExtra("result");
					
					toastIntent("XecureSmart가 공용앱으로 인증서 내보내기(응답)", mResult, mCertificateDER, mKMCertificateDER);					
					super.onActivityResult(requestCode, resultCode, data);
					
					// Only the exact string "00" counts as success, so a missing "result" extra
					// selects the failure branch with key 13.
					if("00".equals(mResult))
						setResult(RESULT_EXPORT_CERTIFICATE_OK);	
					else
					{
						Intent aIntent = getIntent();
						
						aIntent.putExtra("xecure_smart_result_key", 13);
						setResult(RESULT_OK, aIntent);
					}
				}
				break;
			
				case mImportCertificateToYessign: //Import
				{			
					mResult = data.getStringExtra("result");	
					mCertificateDER = data.getByteArrayExtra("cert");
					mKeyDER = data.getByteArrayExtra("key");
					mKMCertificateDER = data.getByteArrayExtra("kmcert");
					mKMKeyDER = data.getByteArrayExtra("kmkey");
					
					// An absent array extra counts as empty. Both empty posts a failure, but
					// the import below is still attempted.
					if((mCertificateDER == null || mCertificateDER.length < 1) && (mKMCertificateDER == null || mKMCertificateDER.length < 1))
					{
						data.putExtra("result", "11");							
						ErrorMessage("인증서 가져오기에 실패하였습니다.", 0);
					}
					toastIntent("XecureSmart가 공용앱으로부터 인증서 가져오기(응답)", mResult, mCertificateDER, mKMCertificateDER);
					
					importCertificate();
					super.onActivityResult(requestCode, resultCode, data);
				}
				// Returns without finish, because the import thread started above finishes the
				// activity.
				return;
				
				// Unknown request codes with data return without a result or finish; with null
				// data they fall through to finish.
				default:
					return;
			}
		}
		else
		{
			switch(requestCode) {
				case mExportCertificateToYessign:
					setResult(RESULT_EXPORT_CERTIFICATE_FAIL);
					break;
				
				case mImportCertificateToYessign:
					Intent aIntent = getIntent();
					aIntent.putExtra("xecure_smart_result_key", 3);
					setResult(RESULT_OK, aIntent);
					break;
			}
		}
		
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra gives -1, which matches neither branch, so nothing is started and no
		// result is set.
		mChoiceActionFlag = getIntent().getIntExtra("ChoiceAction", -1);
		mIntent = getIntent();
		
		if(mChoiceActionFlag == mExportCertificateToYessign) {
			// A missing media ID gives -1, which is passed unchanged to the CoreWrapper export
			// calls.
			mMediaID = getIntent().getIntExtra(mMediaIDKey, -1);
			mSelectedData = new XDetailData(getIntent().getStringArrayExtra(mSelectedCertDataKey), 0);
			exportCertificate();
		} else if(mChoiceActionFlag == mImportCertificateToYessign) {
			// An import sends no data; the certificates arrive in onActivityResult under request
			// code 1.
			Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("yessign-cert-gw://localhost/certget"));
			startYessignApplication(aIntent, mImportCertificateToYessign);
		}
	}
}
