/*
 * An Android activity that imports a certificate and private key over a server session keyed by
 * the vid passed in the launching intent. On creation a background thread registers that vid and
 * fetches a code, which is shown on screen. When the user presses the top-right button afterwards,
 * a second thread asks the session for the certificate, writes the certificate and key bytes into
 * a nortevia folder under the app's files directory, passes both paths to CertMgr for import, then
 * deletes them. Both threads report only by posting result codes to a Handler on the main thread,
 * which records the code and usually finishes. The shared flags mCancelFlag and mCompleteGetCNum
 * let UI callbacks and worker threads agree on cancellation and progress.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetra.ks.KSException;
import com.selvetra.ks.KSHsaNet;
import com.nortevia.sample.R;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.crypto.CertMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.bridge.TraceLog;

public class XecureSmartCertMgrCopy extends Activity 
{
	// 인증서 가져오기를 성공하였을 경우
	public static final int mResultForImportCertOK = 2;
	
	// 인증서 가져오기 실패한 경우
	public static final int mResultForImportCertFail = 3;
	
	// 인증서 가져오기를 사용자가 취소한 경우
	public static final int mResultForImportCertCancel = 4;
	
	// 인증서 복사 실패한 경우(복사 과정에서만 에러 발생)
	public static final int mResultForImportCertCopyFail = 5;
		
	// 인증번호를 성공적으로 가져온 경우
	public static final int mResultForImportCertCreateCNumOK = 6;
		
	// 인증번호를 실패한 경우
	public static final int mResultForImportCertCreateCNumFail = 7;

	// vid가 다른 경우
	public static final int mResultForImportCertWrongVID = 8;
	
	// 복사 위치가 저장 공간이 아닌 경우
	public static final int mResultForImportCertNotExistSDCard = 9;
	
	// 서버와의 연결이 끊어진 경우
	public static final int mResultForImportCertConnectionDone = 10;
	
	// 네트워크 에러가 발생한 경우
	public static final int mResultForImportCertNetworkError = 11;

	
	// 결과 값 Key
	public static final String mOperationResultKey = "xecure_smart_result_key";
	
	/**
	 * Built in onCreate on the main thread, so every result message posted by the worker threads
	 * and the timer is handled on the UI thread.
	 */
	private Handler mHandler;
	private ProgressBar mProgressBar;
	/**
	 * Counts timer ticks; the bar advances by one for each tick.
	 */
	private int mProgressStatus = 0;
	private ProgressDialog mProgressBarDialog;
	
	private Thread mCopyThread;
	private TextView mTextview;
	/**
	 * Stays null until GetCNNumRunnable runs, which is why finish and onBackPressed check it
	 * before calling close.
	 */
	private KSHsaNet mHsa = null;

	// Activity ID
	public static final int mXecureSmartCertMgrCopyID = 72500;
	
	// vid key
	public static final String mVidKey = "vid_key";
		
	// 인증번호 값
	private String mCnum = null;
	
	// 다운로드
	private RestTimeCountDownTimer mRestTimeCountDownTimer;
	
	// 남은 시간
	private long mTotalTime = 3 * 60 * 1000;
	
	// CountDown Interval
	private long mCountDownInterval = 1000;
	
	// 사용자 취소 버튼 클릭 유무
	private boolean mCancelFlag = false;
	
	// 인증번호 성내 성공 유무 
	private boolean mCompleteGetCNum = false;
	
	// 인증번호 성공/실패 value
	private int mGetCNumResult = 0;
	
	// 인증서 가져오기 결과
	private int mGetCertificateResult = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The handler is built before getCNum starts its thread, so the worker always has a target
		// for its messages.
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_copy);
		
		final Button okButton = (Button)findViewById(R.id.top_right_button);
	    okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				onOKButtonClick(v);
			}
	    });
	    
	    mHandler = new Handler() 
	    {
			@Override
			public void handleMessage(Message msg) 
			{
				// Each result is written into the launching intent under mOperationResultKey and
				// returned with RESULT_OK every time, so the caller must read the extra to tell
				// success from failure.
				Intent intent = getIntent();
				
				// The code-ready message keeps the screen open and arrives before the copy timer
				// exists; every other result ends the activity, so the countdown is stopped first.
				if(msg.what != mResultForImportCertCreateCNumOK && mRestTimeCountDownTimer != null)
					mRestTimeCountDownTimer.cancel();
				
				// Unlike the failure branches, success waits for the user, and
				// setCancelable(false) leaves the button as the only way to finish.
				if(msg.what == mResultForImportCertOK)
				{
					intent.putExtra(mOperationResultKey, mResultForImportCertOK);
					setResult(RESULT_OK, intent);
					
					if(mProgressBarDialog != null)
						mProgressBarDialog.dismiss();
					AlertDialog.Builder dialog = new AlertDialog.Builder(XecureSmartCertMgrCopy.this);
					dialog.setPositiveButton("확인", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							finish();
						}
					});
					dialog.setMessage("인증서 가져오기를 성공했습니다.");
					dialog.setCancelable(false);
					dialog.show();
				}
				else if(msg.what == mResultForImportCertFail)
				{
					intent.putExtra(mOperationResultKey, mResultForImportCertFail);
					setResult(RESULT_OK, intent);
					
					if(mProgressBarDialog != null)
						mProgressBarDialog.dismiss();
					Toast.makeText(XecureSmartCertMgrCopy.this, "인증서 가져오기를 실패하였습니다.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(msg.what == mResultForImportCertCancel)
				{
					intent.putExtra(mOperationResultKey, mResultForImportCertCancel);
					setResult(RESULT_OK, intent);
						
					if(mProgressBarDialog != null)
						mProgressBarDialog.dismiss();
					Toast.makeText(XecureSmartCertMgrCopy.this, "인증서 가져오기를 취소하였습니다.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(msg.what == mResultForImportCertCopyFail)
				{
					intent.putExtra(mOperationResultKey, mResultForImportCertCopyFail);
					setResult(RESULT_OK, intent);
					
					if(mProgressBarDialog != null)
						mProgressBarDialog.dismiss();
					Toast.makeText(XecureSmartCertMgrCopy.this, "인증서 & 키 파일 저장 실패", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(msg.what == mResultForImportCertCreateCNumOK)
				{
					// The only branch that neither sets a result nor finishes; mCnum was assigned
					// on the worker thread before this message was sent.
					mTextview = (TextView)findViewById(R.id.cnum);
	    			mTextview.setText("인증번호 : " + mCnum);
					
	    			if(mProgressBarDialog != null)
	    				mProgressBarDialog.dismiss();
				}
				else if(msg.what == mResultForImportCertCreateCNumFail)
				{
					intent.putExtra(mOperationResultKey, mResultForImportCertCreateCNumFail);
					setResult(RESULT_OK, intent);
					
					if(mProgressBarDialog != null)
						mProgressBarDialog.dismiss();
					Toast.makeText(XecureSmartCertMgrCopy.this, "인증번호 가져오기를 실패하였습니다.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(msg.what == mResultForImportCertWrongVID)
				{
					intent.putExtra(mOperationResultKey, mResultForImportCertWrongVID);
					setResult(RESULT_OK, intent);

					if(mProgressBarDialog != null)
						mProgressBarDialog.dismiss();
					Toast.makeText(XecureSmartCertMgrCopy.this, "주민등록번호 입력 오류입니다.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(msg.what == mResultForImportCertNotExistSDCard)
				{
					intent.putExtra(mOperationResultKey, mResultForImportCertNotExistSDCard);
					setResult(RESULT_OK, intent);

					if(mProgressBarDialog != null)
						mProgressBarDialog.dismiss();
					Toast.makeText(XecureSmartCertMgrCopy.this, "인증서 저장위치 오류입니다.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(msg.what == mResultForImportCertConnectionDone)
				{
					intent.putExtra(mOperationResultKey, mResultForImportCertConnectionDone);
					setResult(RESULT_OK, intent);

					if(mProgressBarDialog != null)
						mProgressBarDialog.dismiss();
					Toast.makeText(XecureSmartCertMgrCopy.this, "연결이 종료되었습니다.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(msg.what == mResultForImportCertNetworkError)
				{
					intent.putExtra(mOperationResultKey, mResultForImportCertNetworkError);
					setResult(RESULT_OK, intent);

					if(mProgressBarDialog != null)
						mProgressBarDialog.dismiss();
					Toast.makeText(XecureSmartCertMgrCopy.this, "서버와의 통신에 문제가 발생하였습니다.", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
	    };
	    
	    getCNum();
	}
	
	/**
	 * 접근 가능한 서버로 부터 인증번호 가져오는 함수
	 */
	private void getCNum()
	{
		// 인증번호 가져오는 Thread
		final Thread GetCNNumThread = new Thread(new GetCNNumRunnable());
		
		// The dialog is cancelable, so Back while the code is loading cancels the dialog and runs
		// onCancel instead of reaching onBackPressed.
		mProgressBarDialog = new ProgressDialog(this);
		mProgressBarDialog.setTitle(getString(R.string.xecure_smart_cert_mgr_copy_copying));
		mProgressBarDialog.setMessage("인증번호를 가져오는 중입니다.");
		mProgressBarDialog.setIndeterminate(true);
		mProgressBarDialog.setCancelable(true);
		mProgressBarDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				// mCnum is non-null only once the code has been fetched, so close runs only on a
				// session that got that far.
				if(mCnum != null)
					mHsa.close();	// CANCEL API	
				
				// The flag is set before the interrupt so that, when the blocking putIdv call
				// returns, GetCNNumRunnable reports a user cancel rather than the server result.
				if(GetCNNumThread.isAlive() && !mCompleteGetCNum)
				{
					// 1. Flag 설정
					mCancelFlag = true;
					// 2. 강제 중지
					GetCNNumThread.interrupt();
				}
			}
		});
		// Showing the dialog before starting the thread ensures a fast reply dismisses a dialog
		// that is already on screen.
		mProgressBarDialog.show();
		
		GetCNNumThread.start();
	}
	
	/**
	 * OK 버튼 클릭 시 처리 함수
	 * @param v
	 */
	private void onOKButtonClick(View v)
	{
		// If the code has not been fetched yet, the CNum-failure message is sent, which ends the
		// activity.
		if(mCompleteGetCNum)
		{
			findViewById(R.id.rest_time_layout).setVisibility(View.VISIBLE);
			final Button okButton = (Button)findViewById(R.id.top_right_button);
			// Hiding the button means the copy thread and timer can be started only once.
			okButton.setVisibility(View.INVISIBLE);
			mRestTimeCountDownTimer = new RestTimeCountDownTimer(mTotalTime, mCountDownInterval);
			mProgressBar = (ProgressBar)findViewById(R.id.rest_time_progressbar);
			// With 3 minutes and 1000 ms ticks the maximum is 180000 / 1000 = 180, one step per
			// tick.
			mProgressBar.setMax((int)(mTotalTime / 1000));
			
			// 클라이언트가 파일을 복사하는 Thread
			mCopyThread = new Thread(new CopyRunnable());
			mCopyThread.start(); 
		}
		else
		{
			mHandler.sendMessage(mHandler.obtainMessage(mResultForImportCertCreateCNumFail));
		}
	}
	
	@Override
	public void finish()
	{
		// Every handler branch except code-ready calls finish, so each terminal result also closes
		// the session here.
		super.finish();
		
		if(mHsa != null)
			mHsa.close();	// CANCEL API
	}
	
	@Override
	public void onBackPressed()
	{
		// Only the copy thread is stopped here; mRestTimeCountDownTimer is non-null whenever
		// mCopyThread is, because onOKButtonClick creates both.
		super.onBackPressed();
		if(mHsa != null)
			mHsa.close();	// CANCEL API
		
		if((mCopyThread != null) && (mCopyThread.isAlive()))
		{
			mCancelFlag = true;
			mRestTimeCountDownTimer.cancel();
			mCopyThread.interrupt();
		}
	}
	
	private class RestTimeCountDownTimer extends CountDownTimer
	{

		public RestTimeCountDownTimer(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() 
		{
			// Runs when the full 180 seconds pass; the flag is set before the interrupt so
			// CopyRunnable sends no result of its own, leaving only the connection-closed message
			// below.
			if((mCopyThread != null) && (mCopyThread.isAlive()))
			{
				mCancelFlag = true;
				mCopyThread.interrupt();
			}
			// UI 스레드 실행
			mHandler.sendMessage(mHandler.obtainMessage(mResultForImportCertConnectionDone));
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
			int minutes, seconds;
			TextView text = (TextView)findViewById(R.id.rest_time_text);
			String rest_time_text = text.getText().toString();
			
			// Example: 125000 ms left gives 125 seconds, so 2 minutes and 5 seconds, shown as "2분
			// 05초"; 9000 ms gives "09초" with no minute part.
			seconds = (int)(millisUntilFinished / 1000);
			minutes = seconds / 60;
			seconds = seconds % 60;
			
			rest_time_text = "인증서를 가져오고 있는 중입니다.\n" + "남은 시간 : ";
						
			if(minutes != 0)
			{
				rest_time_text += minutes + "분 ";
				
				if(seconds < 10)
					rest_time_text += "0" + seconds + "초";
				else
					rest_time_text += seconds + "초";
			}
			else
			{
				if(seconds < 10)
					rest_time_text += "0" + seconds + "초";
				else
					rest_time_text += seconds + "초";
			}
				
			text.setText(rest_time_text);
			// The count grows as time runs out, so the bar fills toward 180 as the deadline nears.
			mProgressStatus++;				
			mProgressBar.setProgress(mProgressStatus);
		}
	}
	
	/**
	 * 복사 해주는 Runnable
	 */
	private class CopyRunnable implements Runnable
	{
		@Override
		public void run() 
		{
			// Starting the timer here lets the time limit cover the blocking getCertificateSofo
			// call that follows.
			mRestTimeCountDownTimer.start();
			File SDCardpath = getFilesDir();
			final String mUserCertPath = new File(SDCardpath, "nortevia").getAbsolutePath();
			final String mUserCertFileName = "SignCert.der";
			final String mUserPriKeyFileName = "SignPri.key";
			
			// Blocks until the server answers; 0 is treated as success below, and any other value
			// becomes a copy failure.
			mGetCertificateResult = mHsa.getCertificateSofo();
		
			// 결과
			int result = 0;
			// After a Back press or timeout nothing is sent, since those paths already end the
			// activity or send their own result.
			if(!mCancelFlag)
			{
				Message msg;
				File sdCard = null;
				if(mGetCertificateResult == 0)
				{
					try 
					{
						// cert file get
						byte[] copyCert = mHsa.getHsaCert();
						
						// key file get 
						byte[] copyPriKey = mHsa.getHsaKey();
						
						// Files go under the app's own files directory in a nortevia folder, not
						// on external storage, despite the names.
						if(SDCardpath.canWrite())
						{
							// cert folder
							sdCard = new File(mUserCertPath);
							// mkdir creates only this one level; its parent is the app's files
							// directory.
							if(sdCard.exists() == false)
								sdCard.mkdir();
							
							// cert file
							sdCard = new File(SDCardpath,
									"nortevia/" + mUserCertFileName);
							// Both streams are opened before either write; an IOException from
							// opening or writing leads to the copy-failure result.
							FileOutputStream FileOutputStream1 = new FileOutputStream(sdCard);
							
							// key file
							sdCard = new File(SDCardpath,
									"nortevia/" + mUserPriKeyFileName);
							FileOutputStream FileOutputStream2 = new FileOutputStream(sdCard);

							// write cert file
							FileOutputStream1.write(copyCert);
							// write key file 
							FileOutputStream2.write(copyPriKey);
							
							FileOutputStream1.close();
							FileOutputStream2.close();
													
							// The paths are rebuilt from mUserCertPath and the file names, so they
							// point at the same two files written just above.
							result = CertMgr.getInstance().importCertificateWithDer(101, 
									null, new File(mUserCertPath, mUserCertFileName).getAbsolutePath(), new File(mUserCertPath, mUserPriKeyFileName).getAbsolutePath(),  
									null, null, 0x0001);
								
							// Only a return of 0 from the import counts as success; any other
							// value is a plain import failure.
							if(result == 0)  // 인증서를 가져오기를 성공 한 경우
								msg = mHandler.obtainMessage(mResultForImportCertOK);
							else
								msg = mHandler.obtainMessage(mResultForImportCertFail);
							
							// The temporary files are removed whether the import succeeded or not;
							// deleting the folder afterwards only succeeds once it is empty.
							sdCard = new File(SDCardpath, "nortevia/" + mUserCertFileName);
							sdCard.delete();	// certificate(der or base64)
							sdCard = new File(SDCardpath, "nortevia/" + mUserPriKeyFileName);
							sdCard.delete();	// private key(enc or der)
							sdCard = new File(mUserCertPath);
							sdCard.delete();	// cert path (default:<app files dir>/nortevia)
						}
						else
						{
							// 위치가 저장 공간이 아닌 경우
							msg = mHandler.obtainMessage(mResultForImportCertNotExistSDCard);
						}
					} 
					catch (IOException e) 
					{
						msg = mHandler.obtainMessage(mResultForImportCertCopyFail);
					}
				}
				else
				{	
					msg = mHandler.obtainMessage(mResultForImportCertCopyFail);
				}
			
				// Every branch above assigns msg, so exactly one result is posted per completed
				// copy.
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 접근 가능한 서버로 부터 인증번호 가져오는 함수
	 */
	private class GetCNNumRunnable implements Runnable 
	{
		public GetCNNumRunnable()
		{
		}
		
		@Override
		public void run() 
		{	
			Message msg;
			// The vid comes from the launching intent under mVidKey and is passed to the session
			// along with the address and port from EnvironmentConfig.
			String vid = getIntent().getStringExtra(mVidKey);
			mHsa = new KSHsaNet(EnvironmentConfig.mCertCopyAddr, EnvironmentConfig.mCertCopyPort, EnvironmentConfig.mCertCopyAddr, EnvironmentConfig.mCertCopyPort, vid);
			
			// Blocks on the server; the cancel flag is checked only after this returns, so a
			// cancel during the call is reported as a user cancel.
			mGetCNumResult = mHsa.putIdv();
			
			if(!mCancelFlag)
			{
				TraceLog.logDebugOn("mGetCNumResult : " + mGetCNumResult);
				if (mGetCNumResult == 0)
				{
					try 
					{
						// getCnum may throw KSException, which is mapped to the CNum-failure
						// result.
						mCnum = mHsa.getCnum();	
											
						// 성공 메시지 전달
						msg = mHandler.obtainMessage(mResultForImportCertCreateCNumOK);
						mHandler.sendMessage(msg);
						// Set only on this path; it gates onOKButtonClick and keeps onCancel from
						// flagging a cancel once the code is in hand.
						mCompleteGetCNum = true;  // 인증번호를 성공적으로 가져온 경우
					} 
					catch (KSException e) // hsa가 가져오는 중 에러 발생한 경우
					{
						msg = mHandler.obtainMessage(mResultForImportCertCreateCNumFail);
						mHandler.sendMessage(msg);
					}
				}
				else if (mGetCNumResult == KSException.FAIL_HSA_PUTIDV)
				{
					msg = mHandler.obtainMessage(mResultForImportCertWrongVID);
					mHandler.sendMessage(msg);
				}
				else if (mGetCNumResult == KSException.FAIL_HSA_NETWORK_CONNECTION
						|| mGetCNumResult == KSException.FAIL_HSA_NETWORK_READ
						|| mGetCNumResult == KSException.FAIL_HSA_NETWORK_WRITE
						)
				{
					msg = mHandler.obtainMessage(mResultForImportCertConnectionDone);
					mHandler.sendMessage(msg);
				}
				else
				{
					// 서버와의 통신에 문제가 발생함
					msg = mHandler.obtainMessage(mResultForImportCertNetworkError);
					mHandler.sendMessage(msg);
				}
			}
			else // 사용자 Cancel 버튼 클릭인 경우
			{
				msg = mHandler.obtainMessage(mResultForImportCertCancel);
				mHandler.sendMessage(msg);
			}
		}		
	}
}
