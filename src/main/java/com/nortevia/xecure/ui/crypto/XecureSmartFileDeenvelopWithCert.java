/*
 * Decrypts (de-envelopes) one file using a certificate picked by media id and subject DN plus its
 * password, while showing a progress dialog. onCreate reads the inputs from the launching intent
 * and starts a worker thread that runs the blocking XSFileDeEnvelope call. The worker posts a
 * start message to mHandler on the main thread, and the handler launches a second thread that asks
 * for a progress refresh every 200 ms until mIsCanceled is set. When the worker posts done or
 * canceled, the handler stops that polling and calls finish, which reports mResult back through
 * the blocker utilities.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.XSFileDeEnvelope;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;

/**
 * This activity is shortcut for deenvelope operation with certificate. It makes user see operation progress status 
 */
public class XecureSmartFileDeenvelopWithCert extends Activity {
	//progress dialog 상태 관련 값
	private static final int mStatusStartProgress = 1;
	/**
	 * Message codes for mHandler: start polling, refresh the progress views, and the two terminal
	 * states, both of which end the activity.
	 */
	private static final int mStatusOnProgress = 2;
	private static final int mStatusDone = 3; //mStatusDone or mStatusCanceled 이 되면 dialog 종료
	private static final int mStatusCanceled = 4;
	
	//intent bundle key값
	public static final String mSessionIDKey = "session_id_key";
	public static final String mInFilePathKey = "infile_path_key";
	public static final String mOutFilePathKey = "outfile_path_key";
	public static final String mMediaIDKey = "media_id_key";
	public static final String mSubjectDNKey = "subject_dn_key";
	public static final String mPasswordKey = "password_key";
	/**
	 * Key under which finish puts the integer result code in the returned intent.
	 */
	public static final String mResultKey = "result_key";
	
	private boolean mIsCanceled = false;
	
	private ProgressBar mProgressBar;
	
	private TextView mTextViewMsg;
	
	private TextView mTextViewFileName;
	
	private TextView mTextViewPercent;
	
	private Button mCancelButton;
	
	private BlockerActivityResult mBlockerParam;
	
	//intent로 받는 값
	private long mSessionID;
	private String mInFilePath;
	private String mOutFilePath;
	private int mMediaID;
	private String mSubjectDN;
	private byte[] mPassword;
	
	private XSFileDeEnvelope mXSFileDeEnvelope;
	
	/**
	 * Written by the worker thread and read in finish on the main thread. It stays -1 if finish
	 * runs before the call returns, and -1 maps to RESULT_CANCELED.
	 */
	private int mResult = -1;
	
	/**
	 * Created during construction on the main thread, so it is bound to the main looper and its
	 * messages can touch views safely.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case mStatusStartProgress:
					// Polling starts only once the worker is actually running, so progress is
					// never read before the de-envelope call begins.
					new Thread(new setProgressRunnable()).start();
					break;
				case mStatusOnProgress:
					mTextViewFileName.setText(mXSFileDeEnvelope.getFileName());
					int percent = mXSFileDeEnvelope.getPercent();
					
					mProgressBar.setProgress(percent);
					mTextViewPercent.setText(String.valueOf(percent)+"%");
					break;
				case mStatusDone:
				case mStatusCanceled:
					// Stops the polling loop for both success and cancel; the flag is used as a
					// plain "stop polling" signal.
					mIsCanceled = true;
					finish();
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_progress_dialog);
		
		Intent intent = getIntent();
		mBlockerParam = BlockerActivityUtil.getParam(this, intent);
		
		// Missing extras fall back to -1 for the session and media ids and to null for the strings
		// and the password.
		mSessionID = intent.getLongExtra(mSessionIDKey, -1);
		mInFilePath = intent.getStringExtra(mInFilePathKey);
		mOutFilePath = intent.getStringExtra(mOutFilePathKey);
		mMediaID = intent.getIntExtra(mMediaIDKey, -1);
		mSubjectDN = intent.getStringExtra(mSubjectDNKey);
		mPassword = intent.getByteArrayExtra(mPasswordKey);
		
		mXSFileDeEnvelope = new XSFileDeEnvelope(mSessionID);
		
		mTextViewMsg = (TextView)findViewById(R.id.file_progress_msg);
		mTextViewMsg.setText(R.string.file_deenvelope_progress);

		mProgressBar = (ProgressBar)findViewById(R.id.file_progress_bar);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		
		mTextViewFileName = (TextView)findViewById(R.id.file_progress_name);
		mTextViewPercent = (TextView)findViewById(R.id.file_progress_percent);
		
		mCancelButton = (Button)findViewById(R.id.file_progress_cancel_btn);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onCancelButtonClick(v);
            }
        });
		
		runFileDeenvelope();
	}
	
	private void onCancelButtonClick(View view) {
		// Only asks the de-envelope object to stop. The screen closes later, when the worker's
		// call returns and posts its terminal status.
		mXSFileDeEnvelope.cancel();
	}
	
	private void runFileDeenvelope() {
		Thread t = new Thread(new FileDeenvelopeRunnable());
		t.start();
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent(this, XecureSmartFileDeenvelopWithCert.class);
		intent.putExtra(mResultKey, mResult);
		// Only a result of 0 becomes RESULT_OK; for example -1 or any error code returns
		// RESULT_CANCELED, with the raw code still in the intent.
		mBlockerParam.setBlockerResult(mResult == 0 ? RESULT_OK : RESULT_CANCELED, intent);
		
		// The result is set on mBlockerParam before the blocker is released, so the waiting caller
		// sees it.
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
	
	private class FileDeenvelopeRunnable implements Runnable {
		public void run() {
			mHandler.sendEmptyMessage(mStatusStartProgress);
			// Blocks this worker thread until decryption finishes or is cancelled; the polling
			// thread reads progress from the same object meanwhile.
			mResult = mXSFileDeEnvelope.deenvelopeFileWithCert(mInFilePath, mOutFilePath, mMediaID, mSubjectDN, mPassword);
			
			if(mResult == 0) {
				mHandler.sendEmptyMessage(mStatusDone);
			}
			else if(mResult == 0) {
				return;
			}
			else {
				// Any non-zero result is reported as canceled and ends the activity the same way
				// as success.
				mHandler.sendEmptyMessage(mStatusCanceled);
			}
			
		}
	}
	
	private class setProgressRunnable implements Runnable {
		public void run() {
			// mIsCanceled is set only on the main thread. Each loop sends one refresh, which gives
			// about five progress updates per second.
			while(!mIsCanceled) {
				mHandler.sendEmptyMessage(mStatusOnProgress);
				try {
					Thread.sleep(200);
				} catch(InterruptedException ex) {
					//ignore
				}
			}
		}
	}
}
