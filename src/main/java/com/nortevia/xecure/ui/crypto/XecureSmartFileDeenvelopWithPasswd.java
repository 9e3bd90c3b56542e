/*
 * Decrypts (de-envelopes) one file with a password while a progress dialog shows the current file
 * name and percentage. onCreate takes the session id, input and output paths and the password from
 * the intent, then starts a worker thread for the blocking XSFileDeEnvelope call. The worker
 * signals mHandler on the main thread to start a poller, which requests a view refresh every 200
 * ms. When the worker reports its result, the handler stops the poller and finish hands mResult to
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

public class XecureSmartFileDeenvelopWithPasswd extends Activity {
	//progress dialog 상태 관련 값
	private static final int mStatusStartProgress = 1;
	/**
	 * Message codes for mHandler; codes 3 and 4 both end the activity.
	 */
	private static final int mStatusOnProgress = 2;
	private static final int mStatusDone = 3; //mStatusDone or mStatusCanceled 이 되면 dialog 종료
	private static final int mStatusCanceled = 4;
	
	//intent bundle key값
	public static final String mSessionIDKey = "session_id_key";
	public static final String mInFilePathKey = "infile_path_key";
	public static final String mOutFilePathKey = "outfile_path_key";
	public static final String mPasswordKey = "password_key";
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
	private byte[] mPassword;
	
	private XSFileDeEnvelope mXSFileDeEnvelope;
	
	/**
	 * Set by the worker thread; if finish runs while it is still -1, the caller receives
	 * RESULT_CANCELED.
	 */
	private int mResult = -1;
	
	/**
	 * Bound to the main looper because it is created during construction, which lets the handler
	 * update the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case mStatusStartProgress:
					// Started here instead of in onCreate so polling begins only after the worker
					// has started.
					new Thread(new setProgressRunnable()).start();
					break;
				case mStatusOnProgress:					
					// Reads the name and percent from the same object the worker is decrypting
					// with, so each refresh shows its live state.
					mTextViewFileName.setText(mXSFileDeEnvelope.getFileName());
					int percent = mXSFileDeEnvelope.getPercent();
					
					mProgressBar.setProgress(percent);					
					mTextViewPercent.setText(String.valueOf(percent)+"%");
					break;
				case mStatusDone:
				case mStatusCanceled:
					// Ends the polling loop in setProgressRunnable before the activity closes.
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
		
		// Missing extras fall back to -1 for the session id and null for the paths and password.
		mSessionID = intent.getLongExtra(mSessionIDKey, -1);
		mInFilePath = intent.getStringExtra(mInFilePathKey);
		mOutFilePath = intent.getStringExtra(mOutFilePathKey);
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
		// Only signals the de-envelope call; the activity finishes when that call returns and the
		// worker posts its status.
		mXSFileDeEnvelope.cancel();
	}
	
	private void runFileDeenvelope() {
		Thread t = new Thread(new FileDeenvelopeRunnable());
		t.start();
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent(XecureSmartFileDeenvelopWithPasswd.this, XecureSmartFileDeenvelopWithPasswd.class);
		intent.putExtra(mResultKey, mResult);
		// Maps a result of 0 to RESULT_OK and everything else, including the initial -1, to
		// RESULT_CANCELED. The raw code still goes in the intent under mResultKey.
		mBlockerParam.setBlockerResult(mResult == 0 ? RESULT_OK : RESULT_CANCELED, intent);
		
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
	
	private class FileDeenvelopeRunnable implements Runnable {
		public void run() {
			mHandler.sendEmptyMessage(mStatusStartProgress);
			// Blocking call; it runs here so the main thread stays free to draw progress.
			mResult = mXSFileDeEnvelope.deenvelopeFileWithPasswd(mInFilePath, mOutFilePath, mPassword);
			// 0 means success. Any other value, including one produced by a cancel, is reported
			// through mStatusCanceled.
			if(mResult == 0) {
				mHandler.sendEmptyMessage(mStatusDone);
			}
			else {
				mHandler.sendEmptyMessage(mStatusCanceled);
			}
		}
	}
	
	private class setProgressRunnable implements Runnable {
		public void run() {
			// Each pass sends one refresh and then sleeps 200 ms, so the views update about five
			// times a second until the handler sets mIsCanceled.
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
