/*
 * Runs a file signing job behind a progress dialog and reports the result string to the blocking
 * caller. onCreate reads the job from the Intent, builds an XSFileSign for the session and starts
 * a worker thread that calls fileSign. The worker's first message makes the UI-thread Handler
 * start a polling thread that posts a progress tick every 200 ms, and each tick copies the
 * signer's stage, file name and percent into the views. When fileSign returns, the worker posts
 * done or canceled, and finish(int) stops the polling and closes the activity.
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
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.crypto.XSFileSign;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;

public class XecureSmartFileSign extends Activity {
	/**
	 * Extras the caller puts on the launching Intent; mResultKey instead names the extra that
	 * carries the result string back.
	 */
	public static final String mSessionIDKey 	= "session_id_key";		// intent argument
	public static final String mXaddrKey 		= "xaddr_key";			// intent argument
	public static final String mInFilePathKey 	= "infile_path_key";	// intent argument
	public static final String mOutDirKey 		= "out_dir_key";		// intent argument
	public static final String mMediaIDKey 		= "media_id_key";		// intent argument
	public static final String mSignOptionKey 	= "sign_option_key";	// intent argument
	public static final String mSubjectDNKey 	= "subject_dn_key";		// intent argument
	public static final String mPasswordKey 	= "password_key";		// intent argument
	public static final String mResultKey 		= "result_key";			// intent argument

	private BlockerActivityResult mBlockerParam;

	private final static int mStatusStartProgress 	= 1;
	private final static int mStatusOnProgress 		= 2;
	private final static int mStatusDone 			= 3;
	private final static int mStatusCanceled 		= 4;

	private long mSessionID;
	private String mXaddr;
	private String mInFilePath;
	private String mOutFilePath;
	private int mMediaID;
	private String mSubjectDN;
	private byte[] mPassword;
	private TextView mTextViewFileName, mTextViewMsg, mTextViewPercent;
	private Button mCancelButton;
	private ProgressBar mProgressBar;
	private XSFileSign mXSFileSign;
	private String mResult;
	/**
	 * Set only in finish(int); until then the polling loop keeps posting progress ticks.
	 */
	private boolean mStopProgressFlag;
	private int mSignOption;

	public XecureSmartFileSign() {
		mStopProgressFlag = false;
		mResult = "";
	}

	/**
	 * Only asks the signer to stop; the activity closes later, when fileSign returns and the
	 * worker posts its status.
	 */
	private void onCancelButtonClick(View view) {
		mXSFileSign.cancel();
	}

	private void runFileSign() {
		Thread aThread = new Thread(new FileSignRunnable());
		aThread.start();
	}

	private class FileSignRunnable implements Runnable {
		public void run() {
			mHandler.sendEmptyMessage(mStatusStartProgress);

			// Blocks this worker thread until signing ends; the string is kept in mResult so
			// finish(int) can pass it back.
			mResult = mXSFileSign.fileSign(mSignOption, mXaddr, mInFilePath, mOutFilePath, mMediaID, mSubjectDN, mPassword);

			// Only the exact string "CANCEL" maps to RESULT_CANCELED; any other return value, an
			// error text included, is reported as RESULT_OK with that string attached.
			if (mResult.equals("CANCEL")) {
				mHandler.sendEmptyMessage(mStatusCanceled);
			} else {
				mHandler.sendEmptyMessage(mStatusDone);
			}
		}
	}

	private class setProgressRunnable implements Runnable {
		public void run() {

			while (mStopProgressFlag == false) {
				mHandler.sendEmptyMessage(mStatusOnProgress);

				try {
					Thread.sleep(200); // 200ms마다 값을 갱신한다.
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there; both background threads only send
	 * codes, and all view updates happen here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case mStatusStartProgress:
					new Thread(new setProgressRunnable()).start();
					break;

				case mStatusOnProgress:

					// 1: making the digest, 2: saving the file
					if (mXSFileSign.getProgressStatus() == 1) {
						mTextViewMsg.setText(R.string.file_sign_progress_make_digest);

					} else if (mXSFileSign.getProgressStatus() == 2) {
						mTextViewMsg.setText(R.string.file_sign_progress_save_file);
					}

					mTextViewFileName.setText(mXSFileSign.getFileName());
					// The bar's max is 100, so the percent goes in unscaled: a value of 45 puts
					// the bar at 45 of 100 and shows "45%".
					int percent = mXSFileSign.getPercent();
					mProgressBar.setProgress(percent);
					mTextViewPercent.setText(String.valueOf(percent) + "%");
					break;

				case mStatusDone:
					finish(RESULT_OK);
					break;

				case mStatusCanceled:
					finish(RESULT_CANCELED);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * An overload rather than an override of finish(). It sets the stop flag first so the polling
	 * thread ends, then wraps mResult in an Intent, hands it with resultCode to the blocker and
	 * closes.
	 */
	public void finish(int resultCode) {
		mStopProgressFlag = true;
		Intent extras = new Intent(this, XecureSmartFileSign.class);
		extras.putExtra(mResultKey, mResult);

		mBlockerParam.setBlockerResult(resultCode, extras);
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_progress_dialog);

		Intent intent = getIntent();
		mBlockerParam = BlockerActivityUtil.getParam(this, intent);
		// Missing extras fall back to -1 for the session, the library's default media ID and sign
		// option 0; the output path is read from the out-dir extra.
		mSessionID = intent.getLongExtra(mSessionIDKey, -1);
		mXaddr = intent.getStringExtra(mXaddrKey);
		mInFilePath = intent.getStringExtra(mInFilePathKey);
		mOutFilePath = intent.getStringExtra(mOutDirKey);
		mMediaID = intent.getIntExtra(mMediaIDKey, XecureSmart.mDefaultMediaID);
		mSignOption = intent.getIntExtra(mSignOptionKey, 0);
		mSubjectDN = intent.getStringExtra(mSubjectDNKey);
		mPassword = intent.getByteArrayExtra(mPasswordKey);

		// The worker, the cancel button and the progress polling all read this one instance, so it
		// must exist before runFileSign.
		mXSFileSign = new XSFileSign(mSessionID);

		mTextViewMsg = (TextView)findViewById(R.id.file_progress_msg);
		mProgressBar = (ProgressBar)findViewById(R.id.file_progress_bar);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);

		mTextViewFileName = (TextView)findViewById(R.id.file_progress_name);
		mTextViewPercent = (TextView)findViewById(R.id.file_progress_percent);

		mCancelButton = (Button)findViewById(R.id.file_progress_cancel_btn);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onCancelButtonClick(view);
			}
		});

		runFileSign();
	}
}
