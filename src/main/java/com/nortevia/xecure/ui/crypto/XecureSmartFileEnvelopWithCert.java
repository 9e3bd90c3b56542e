package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.XSFileEnvelope;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;

/**
 * Shows progress while a file is enveloped to the selected certificate and reports the result to
 * the blocking caller. The PEM and password screens extend it with their own envelope call.
 */
public class XecureSmartFileEnvelopWithCert extends Activity {
	//progress dialog 상태 관련 값
	private static final int mStatusStartProgress = 1;
	private static final int mStatusOnProgress = 2;
	private static final int mStatusDone = 3;
	private static final int mStatusCanceled = 4;

	//intent bundle key값
	public static final String mSessionIDKey = "session_id_key";
	public static final String mInFilePathKey = "infile_path_key";
	public static final String mOutFilePathKey = "outfile_path_key";
	public static final String mMediaIDListKey = "media_id_list_key";
	public static final String mSubjectDNListKey = "subject_dn_list_key";
	public static final String mResultKey = "result_key";

	private boolean mIsCanceled = false;

	private ProgressBar mProgressBar;

	private TextView mTextViewFileName;

	private TextView mTextViewPercent;

	private BlockerActivityResult mBlockerParam;

	protected String mInFilePath;
	protected String mOutFilePath;

	protected XSFileEnvelope mXSFileEnvelope;

	private int mResult = -1;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case mStatusStartProgress:
					new Thread(new setProgressRunnable()).start();
					break;
				case mStatusOnProgress:
					mTextViewFileName.setText(mXSFileEnvelope.getFileName());
					int percent = mXSFileEnvelope.getPercent();

					mProgressBar.setProgress(percent);
					mTextViewPercent.setText(String.valueOf(percent) + "%");
					break;
				case mStatusDone:
				case mStatusCanceled:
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

		mInFilePath = intent.getStringExtra(mInFilePathKey);
		mOutFilePath = intent.getStringExtra(mOutFilePathKey);

		mXSFileEnvelope = new XSFileEnvelope(intent.getLongExtra(mSessionIDKey, -1));

		((TextView) findViewById(R.id.file_progress_msg)).setText(R.string.file_envelope_progress);

		mProgressBar = (ProgressBar) findViewById(R.id.file_progress_bar);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);

		mTextViewFileName = (TextView) findViewById(R.id.file_progress_name);
		mTextViewPercent = (TextView) findViewById(R.id.file_progress_percent);

		((Button) findViewById(R.id.file_progress_cancel_btn)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mXSFileEnvelope.cancel();
			}
		});

		new Thread(new FileEnvelopRunnable()).start();
	}

	/** The envelope call of this screen; 0 when done. */
	protected int envelop(Intent aIntent) {
		return mXSFileEnvelope.envelopeFileWithCert(mInFilePath, mOutFilePath,
				aIntent.getStringExtra(mMediaIDListKey), aIntent.getStringExtra(mSubjectDNListKey));
	}

	/**
	 * Returns mResult to the blocker, where 0 maps to RESULT_OK and anything else to
	 * RESULT_CANCELED.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent(this, getClass());
		intent.putExtra(mResultKey, mResult);
		mBlockerParam.setBlockerResult(mResult == 0 ? RESULT_OK : RESULT_CANCELED, intent);

		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}

	private class FileEnvelopRunnable implements Runnable {
		public void run() {
			mHandler.sendEmptyMessage(mStatusStartProgress);
			mResult = envelop(getIntent());
			mHandler.sendEmptyMessage(mResult == 0 ? mStatusDone : mStatusCanceled);
		}
	}

	private class setProgressRunnable implements Runnable {
		public void run() {
			while (!mIsCanceled) {
				mHandler.sendEmptyMessage(mStatusOnProgress);
				try {
					Thread.sleep(200);
				} catch (InterruptedException ex) {
					//ignore
				}
			}
		}
	}
}
