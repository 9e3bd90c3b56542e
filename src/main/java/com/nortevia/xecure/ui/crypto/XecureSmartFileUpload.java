/*
 * Uploads a file behind a progress dialog and reports the outcome to the blocking caller. onCreate
 * reads the server and file parameters from the Intent, builds an XSFileUpload for the session and
 * starts a worker that calls uploadFile. The worker's first message makes the UI-thread Handler
 * start a thread that posts a tick every 200 ms until mIsCanceled is set, and each tick copies the
 * file name and percent into the views. The overridden finish() ends every path and picks
 * RESULT_OK only when the upload returned "OK".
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
import com.nortevia.xecure.crypto.XSFileUpload;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;

public class XecureSmartFileUpload extends Activity {
	/**
	 * Extras the caller puts on the Intent; mResultKey is the extra that carries the result string
	 * back.
	 */
	public static final String mSessionIDKey		= "session_id_key";		// intent argument
	public static final String mXaddrKey			= "xaddr_key";			// intent argument
	public static final String mPathKey				= "path_key";			// intent argument
	public static final String mQueryStringKey		= "query_string_key";	// intent argument
	public static final String mHostNameKey			= "host_name_key";		// intent argument
	public static final String mPortKey				= "port_key";			// intent argument
	public static final String mInFilePathKey		= "infile_path_key";	// intent argument
	public static final String mEncStringKey		= "enc_string_key";		// intent argument
	public static final String mResultKey			= "result_key";			// intent argument

	private BlockerActivityResult mBlockerParam;

	private final static int mStatusStartProgress 	= 1;
	private final static int mStatusOnProgress 		= 2;
	private final static int mStatusDone 			= 3;
	private final static int mStatusCanceled 		= 4;

	private long mSessionID;
	private String mXaddr;
	private String mPath;
	private String mQueryString;
	private String mHostName;
	private int mPort;
	private String mInFilePath;
	private String mEncString;
	private TextView mTextViewFileName, mTextViewMsg, mTextViewPercent;
	private Button mCancelButton;
	private ProgressBar mProgressBar;
	private XSFileUpload mXSFileUpload;
	private String mResult;
	/**
	 * Stops the polling thread once true; set by finish() and by the Handler's canceled branch.
	 */
	private boolean mIsCanceled;

	public XecureSmartFileUpload() {
		mIsCanceled = false;
		mResult = "";
	}

	private void onCancelButtonClick(View view) {
		mXSFileUpload.cancel();
	}

	private void runFileUpload() {
		Thread aThread = new Thread(new FileUploadRunnable());
		aThread.start();
	}

	private class FileUploadRunnable implements Runnable {
		public void run() {
			mHandler.sendEmptyMessage(mStatusStartProgress);

			// Blocks the worker until the upload ends; the string stays in mResult for finish().
			mResult = mXSFileUpload.uploadFile(mXaddr, mPath, mQueryString, mHostName, mPort, mInFilePath, mEncString, 0);

			// Only the exact string "OK" counts as success; any other value, a cancel or an error
			// alike, posts the canceled status.
			if (mResult.equals("OK")) {
				mHandler.sendEmptyMessage(mStatusDone);
			} else {
				mHandler.sendEmptyMessage(mStatusCanceled);
			}
		}
	}

	private class setProgressRunnable implements Runnable {
		public void run() {

			// Poll stops only when mIsCanceled is set, which finish does on every path, back
			// included.
			while (mIsCanceled == false) {
				mHandler.sendEmptyMessage(mStatusOnProgress);

				try {
					Thread.sleep(200); // 200ms마다 값을 갱신한다.
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Created on the UI thread, so handleMessage and every view update run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case mStatusStartProgress:
					new Thread(new setProgressRunnable()).start();
					break;

				case mStatusOnProgress:
					mTextViewFileName.setText(mXSFileUpload.getFileName());
					int percent = mXSFileUpload.getPercent();
					// The max is 100, so the percent is used as is: 70 puts the bar at 70 of 100
					// and shows "70%".
					mProgressBar.setProgress(percent);
					mTextViewPercent.setText(String.valueOf(percent) + "%");
					break;

				case mStatusDone:
					finish();
					// falls through so the progress thread stops as well

				case mStatusCanceled:
					mIsCanceled = true;
					finish();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Also reached by the back key, since default back handling calls finish(); mResult is then
	 * usually still "", so the caller gets RESULT_CANCELED. The uploader's cancel is called on
	 * every close, after a success too.
	 */
	@Override
	public void finish() {
		mIsCanceled = true;
		mXSFileUpload.cancel();
		Intent extras = new Intent(this, XecureSmartFileUpload.class);
		extras.putExtra(mResultKey, mResult);
		// The code comes from the result string, not from which message arrived: "OK" gives
		// RESULT_OK, anything else RESULT_CANCELED, both with the string in the extras.
		if (mResult.equals("OK")) {
			mBlockerParam.setBlockerResult(RESULT_OK, extras);
		} else {
			mBlockerParam.setBlockerResult(RESULT_CANCELED, extras);
		}
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_progress_dialog);

		Intent intent = getIntent();
		mBlockerParam = BlockerActivityUtil.getParam(this, intent);
		// Missing extras give -1 for the session and port and null for the strings.
		mSessionID = intent.getLongExtra(mSessionIDKey, -1);
		mXaddr = intent.getStringExtra(mXaddrKey);
		mPath = intent.getStringExtra(mPathKey);
		mQueryString = intent.getStringExtra(mQueryStringKey);
		mHostName = intent.getStringExtra(mHostNameKey);
		mPort = intent.getIntExtra(mPortKey, -1);
		mInFilePath = intent.getStringExtra(mInFilePathKey);
		mEncString = intent.getStringExtra(mEncStringKey);

		mXSFileUpload = new XSFileUpload(mSessionID);

		mTextViewMsg = (TextView)findViewById(R.id.file_progress_msg);
		mTextViewMsg.setText(R.string.file_upload_progress);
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

		runFileUpload();
	}
}
