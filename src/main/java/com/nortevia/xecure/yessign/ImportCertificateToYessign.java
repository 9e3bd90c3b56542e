package com.nortevia.xecure.yessign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XSLog;
import com.nortevia.xecure.util.XUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * ImportCertificateToYessign는 yessign-cert-gw://localhost/certpush URL Schema 를 사용한다.
 */
public class ImportCertificateToYessign extends Activity
{
	/**
	 * Exception 혹은 업무에 성공이 되었을때 필요 한 결과코드 입력을 위함. 
	 */
	private static Intent mIntent;
	
	/**
	 * ProgressDialog 제어를 위함.
	 */
	private ProgressDialog mProgressDialog;
	
	private String aProgressDialogMessage = "";
	
	private static String mResult;
	private static byte[] mCertificateDER;
	private static byte[] mKeyDER;
	private static byte[] mKMCertificateDER;
	private static byte[] mKMKeyDER;
	private static int mMediaID;

	private Thread mImportCertificateThread;
	Handler mViewControlHandler;
	
	/**
	 * 에러 시에 사용자에게 알려주기 위함. 또한 결과 코드를 전달해야 함.
	 * 출력 후 업무를 종료한다.
	 * @param pMessage 에러 문자열
	 */
	private void ErrorMessage(final String pMessage)
	{
		// Posted through mViewControlHandler so the dialog is built on the UI thread even when
		// called from the import thread; ShowProgressDialog must run first or mViewControlHandler
		// is null.
		mViewControlHandler.post(new Runnable()
		{
			public void run()
			{
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ImportCertificateToYessign.this);
					builder.setMessage(pMessage).setPositiveButton("확인", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// "11" is the failure result code returned to the caller; success uses
							// "00".
							mIntent.putExtra("result", "11");
							YessignApplicationUtil.printIntent("BANK-SEND-RESP", mIntent);
							if (mProgressDialog != null)
							{
								mProgressDialog.dismiss();
							}
							
							// 업무 결과 코드를 전달
							ImportCertificateToYessign.this.setResult(RESULT_OK, mIntent);
							ImportCertificateToYessign.this.finish();
						}
					}).show();
				}
				catch (NullPointerException e)
				{
					XSLog.e(e.getMessage());
				}
			}
		});
	}

	/**
	 * 시작 전에 필요 정보를 ProgressDialog로 보여주기 위함.
	 * @param pMessage 표시할 문자열
	 */
	private void ShowProgressDialog(String pMessage)
	{
		/**
		 * Handler를 생성하면 이 Activity를 생성한 Thread와 관련된 MesageQueue에 삽입 됩니다. 이 MessageQueue가 poll되면서 생성한
		 * Handler에 전달된 Runnable이 실행 됩니다. or Message
		 */
		mViewControlHandler = new Handler();
		// The dialog is created once; later calls keep the first message and only replace the
		// handler.
		if (mProgressDialog == null)
		{
			mProgressDialog = ProgressDialog.show(this, "Waiting", pMessage, true, false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
	}

	private void processReceivedIntent(Intent pIntent)
	{
		YessignApplicationUtil.printIntent("BANK-RECV-REQ", pIntent);

		mCertificateDER = pIntent.getByteArrayExtra("cert");
		mKeyDER = pIntent.getByteArrayExtra("key");
		mKMCertificateDER = pIntent.getByteArrayExtra("kmcert");
		mKMKeyDER = pIntent.getByteArrayExtra("kmkey");
		mResult = pIntent.getStringExtra("result");
		
		// Fails when both certificates are missing or empty; either one alone is enough to
		// continue.
		if ((mCertificateDER == null || mCertificateDER.length < 1) && (mKMCertificateDER == null || mKMCertificateDER.length < 1))
		{
			ErrorMessage("인증서 저장에 실패하였습니다.");
			return;
		}

		// The import thread is not started once ErrorMessage was posted above; importCertificate's
		// own null check only returns when neither pair is complete, and a zero-length array is
		// not caught there.
		importCertificate();

		// mIntent is replaced only after the import thread has started, so that thread may put its
		// "result" extra on either this new intent or the one passed to verifyReceivedIntent,
		// depending on timing.
		mIntent = new Intent("android.intent.action.VIEW", Uri.parse("yessign-cert-gw://localhost/certpush"));
	}

	/**
	 * Exception 혹은 업무에 성공이 되었을 때 상세한 결과를 사용자에게 Toast로 보여줌.
	 * @param pMessage
	 */
	private void toastIntent(final String pMessage,final String pResult,final byte[] certificateDER, final byte[] kmCertificateDER)
	{
		mViewControlHandler.post(new Runnable()
		{
			public void run()
			{
				try
				{
					StringBuilder sb = new StringBuilder();
					sb.append(pMessage);
					if (pResult != null)
					{
						sb.append("\n");
						sb.append("결과:");
						sb.append(pResult);
					}					
					// Falls back to the KM certificate subject when the sign certificate is
					// missing or has one byte or fewer; both labels read "서명용인증서".
					if (certificateDER != null && certificateDER.length > 1)
					{
						sb.append("\n");
						sb.append("서명용인증서:");
						sb.append(YessignApplicationUtil.getCertSubjectDn(certificateDER));
					}
					else
					{
						sb.append("\n");
						sb.append("서명용인증서:");
						sb.append(YessignApplicationUtil.getCertSubjectDn(kmCertificateDER));
					}

					Toast toastView = Toast.makeText(ImportCertificateToYessign.this, sb.toString(), Toast.LENGTH_LONG);
					toastView.show();
				}
				catch (NullPointerException e)
				{
					XSLog.e(e.getMessage());
				}
			}
		});
	}

	/**
	 * 호출한 앱이 신뢰 앱 목록에 등록되어 있는지 확인한 후 받은 Intent를 처리한다.
	 */
	private void verifyReceivedIntent(final String pCallingPackageName, Intent fIntent)
	{	
		mIntent = fIntent;
		aProgressDialogMessage = "인증서를 저장하는 중 입니다.";
		ShowProgressDialog(aProgressDialogMessage);

		// The calling package is checked against the trusted application list before the intent's
		// certificates are read.
		YessignApplicationUtil.queryTrustedApplicationList(getApplicationContext(), ConnectToYessignApp.testConfiguration, new YessignApplicationUtil.OnCompleteListener<byte[]>()
		{
			@Override
			public void onComplete(byte[] trustedApplicationList, Exception e)
			{
				if (e != null)
				{
					if (mProgressDialog != null)
					{
						mProgressDialog.dismiss();
					}
					ErrorMessage(e.getMessage());
				}
				else
				{
					boolean verifyOK = YessignApplicationUtil.checkReceivedIntent(getApplicationContext(), trustedApplicationList, pCallingPackageName, mIntent);
					
					if (verifyOK)
					{
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
						}
						processReceivedIntent(mIntent);
					}
					else
					{
						if (mProgressDialog != null)
						{
							mProgressDialog.dismiss();
						}
						ErrorMessage(getString(R.string.message_not_registered_caller));
					}
				}
			}
		});
	}

	/**
	 * 받은 인증서와 개인키를 임시 파일로 저장한 뒤 CertMgr로 가져온다.
	 */
	protected void importCertificate()
	{
		mImportCertificateThread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					///////////////////////////////////////////////////////////////////////////////////////////////////////////////
					// 금융기관의 인증서를 등록합니다 : the code below is the example code to import certificate.
					///////////////////////////////////////////////////////////////////////////////////////////////////////////////

					String tempPath = getApplicationContext().getFilesDir() + "/temp";	// 모바일에서 파일로 임시저장할 디렉토리
					String tempSignCert = tempPath + "/SignCert.der";	// 모바일에서 파일로 저장할 공인인증서 파일명	
					String tempSignKey  = tempPath + "/SignPri.key";		// 모바일에서 파일로 저장할 공인인증서 개인키 파일명 
					String tempKMSignCert = tempPath + "/KmSignCert.der";	// 모바일에서 파일로 저장할 공인인증서 파일명
					String tempKMSignKey  = tempPath + "/KmSignPri.key";	// 모바일에서 파일로 저장할 공인인증서 개인키 파일명
				
					// Work needs at least one complete pair: both sign certificate and key, or
					// both KM certificate and key. With neither, the error dialog is posted and
					// the thread ends.
					if ((mCertificateDER == null || mKeyDER == null) && (mKMCertificateDER == null || mKMKeyDER == null))
					{
						ErrorMessage("인증서 저장에 실패하였습니다.");
						return;
					}

					FileOutputStream signCertFOS = null;
					FileOutputStream signKeyFOS = null;
					FileOutputStream kmSignCertFOS = null;
					FileOutputStream kmSignKeyFOS = null;
					
					try
					{
						File temp = new File(tempPath);
						if (!temp.exists())
						{
							boolean tempMade = temp.mkdir();
							XSLog.d(this.getClass().getName() + "::Make directory result : " + tempMade);
							// A failed mkdir only posts the error dialog; execution continues and
							// the FileOutputStream below then throws FileNotFoundException, which
							// posts a second dialog.
							if (!tempMade)
							{
								ErrorMessage("인증서 저장에 실패하였습니다.");
							}
						}
						
						File signcertFile = null;
						File signkeyFile = null;
						File kmsigncertFile = null;
						File kmsignkeyFile = null;							

						if (mCertificateDER != null && mKeyDER != null)
						{
							signcertFile = new File(tempPath, "SignCert.der");
							signkeyFile = new File(tempPath, "SignPri.key");	

							signCertFOS = new FileOutputStream(signcertFile);
							signKeyFOS = new FileOutputStream(signkeyFile);
							signCertFOS.write(mCertificateDER);
							signKeyFOS.write(mKeyDER);
						}
						
						if (mKMCertificateDER != null && mKMKeyDER != null)
						{
							kmsigncertFile = new File(tempPath, "KmSignCert.der");
							kmsignkeyFile = new File(tempPath, "KmSignPri.key");
							
							kmSignCertFOS = new FileOutputStream(kmsigncertFile);
							kmSignKeyFOS = new FileOutputStream(kmsignkeyFile);
							kmSignCertFOS.write(mKMCertificateDER);
							kmSignKeyFOS.write(mKMKeyDER);
						}

						int result = 0;
						

						// The media ID passed to CertMgr.importCert depends only on
						// EnvironmentConfig.mSDCardOnlyUse.
						if (EnvironmentConfig.mSDCardOnlyUse)
						{
							mMediaID = 101;
						}
						else
						{
							mMediaID = 1401;
						}

						if ((mKMCertificateDER != null && mKMKeyDER != null))
						{
							// The KM pair is complete here, so only the sign pair decides; when it
							// is missing the KM files are removed and the request fails.
							if (mCertificateDER != null && mKeyDER != null)
							{
								result = CertMgr.getInstance().importCert(mMediaID, null, null, null, tempSignCert, tempSignKey, tempKMSignCert, tempKMSignKey);
								///////////////////////////////////////////////////////////////////////////////////////////////////////////////
								
								signcertFile.delete();
								// The temporary certificate and key files are removed right after
								// import so they do not stay under the files directory;
								// temp.delete() only succeeds once the directory is empty.
								signkeyFile.delete();
								kmsigncertFile.delete();
								kmsignkeyFile.delete();
								temp.delete();
							}
							else
							{
								kmsigncertFile.delete();
								kmsignkeyFile.delete();
								temp.delete();
								result = -1;
							}
						}
						else
						{
							// This branch is reached when the KM pair is incomplete; the early
							// return guarantees the sign pair is then complete, so signcertFile
							// and signkeyFile are non-null.
							result = CertMgr.getInstance().importCert(mMediaID, null, null, null, tempSignCert, tempSignKey, null, null);
							
							signcertFile.delete();
							signkeyFile.delete();
							temp.delete();
						}

						
						// Only -1 counts as failure; every other value leads to result "00".
						if (result == -1)
						{
							ErrorMessage("인증서 저장에 실패하였습니다.");
						}
						else
						{
							mIntent.putExtra("result", "00");
							YessignApplicationUtil.printIntent("BANK-SEND-RESP", mIntent);
							
							toastIntent("공용앱이 XecureSmart로 인증서 내보내기(요청)", mResult, mCertificateDER, mKMCertificateDER);
							
							if (mProgressDialog != null)
							{
								mProgressDialog.dismiss();
							}
	
							// 업무 결과 코드를 전달
							ImportCertificateToYessign.this.setResult(RESULT_OK, mIntent);
							ImportCertificateToYessign.this.finish();
						}
						
					}
					catch (FileNotFoundException e)
					{
						ErrorMessage("인증서 저장에 실패하였습니다.");
					}
					catch (IOException e)
					{
						ErrorMessage("인증서 저장에 실패하였습니다.");
					}
					finally
					{
						try
						{
							if (signCertFOS != null)
							{
								signCertFOS.close();
							}
							if (signKeyFOS != null)
							{
								signKeyFOS.close();
							}
							if (kmSignCertFOS != null)
							{
								kmSignCertFOS.close();
							}
							if (kmSignKeyFOS != null)
							{
								kmSignKeyFOS.close();
							}
						}
						catch (IOException e)
						{
							ErrorMessage("인증서 저장에 실패하였습니다.");
						}
					}
				}
				catch (NullPointerException e)
				{
					ErrorMessage("인증서 저장에 실패하였습니다.");
				}
			}
		});
		mImportCertificateThread.start();
	}

	@Override
	public void onBackPressed() 
	{
   		// mIntent is set only after the user pressed the start button, so before that back just
   		// finishes without a result.
   		if (mIntent != null)
		{
			mIntent.putExtra("result", "11");
			YessignApplicationUtil.printIntent("BANK-SEND-RESP", mIntent);
			
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
			}
				
			// 업무 결과 코드를 전달
			ImportCertificateToYessign.this.setResult(RESULT_OK, mIntent);
		}
	
		ImportCertificateToYessign.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.import_certificate_to_yessign);

		//////////////////////////////////////////////////////////////////////
		// Xecure Mobile SDK Config  <<< 이 과정은 반드시 필요 합니다.
		//////////////////////////////////////////////////////////////////////
		XUtil.initializeXecureCoreConfig(getApplicationContext(), false);
	

		Button button = (Button) findViewById(R.id.top_right_button);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// getCallingActivity is non-null only when this Activity was started for a result;
				// without it the dialog shows the failure message but verification still proceeds.
				if (getCallingActivity() == null)
				{
					ShowProgressDialog(getString(R.string.message_fail_get_caller));
				}
				// 여기서 시작을 합니다.
				verifyReceivedIntent(getCallingPackage(), getIntent());
			}
		});
		

	}
}
