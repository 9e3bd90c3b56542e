/*
 * Asks for a VID and returns it to the blocking caller: non-empty text on OK gives its bytes with
 * RESULT_OK, and back gives RESULT_CANCELED. Each path sets the blocker result before finishing,
 * because the overridden finish() releases the blocker.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;

public class XecureSmartInputVID extends Activity {
	public static final String mXecureSmartInputVidKey	 = "xecure_smart_input_vid_key";	// intent argument
	public static final int mXecureSmartInputVidID = 80000;		// intent requestCode
	private BlockerActivityResult mBlockerParam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBlockerParam = BlockerActivityUtil.getParam(this, this.getIntent());
		setContentView(R.layout.crypto_xecure_smart_input_vid);

		Button okButton = (Button)findViewById(R.id.top_right_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onOKButtonClick(view);
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent extras = new Intent(this, XecureSmartInputVID.class);
		// The cancel path stores an empty String under "vid_key" while OK stores a byte array, so
		// a reader must handle both types.
		extras.putExtra("vid_key", "");
		mBlockerParam.setBlockerResult(RESULT_CANCELED, extras);
		super.onBackPressed();
	}

	/**
	 * Reached from both OK and back, since super.onBackPressed calls finish().
	 */
	@Override
	public void finish() {
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}

	private void onOKButtonClick(View view) {
		XTopView topView = (XTopView)findViewById(R.id.top_view);
		TextView editText = (TextView)findViewById(R.id.vid_edittext);
		String vid = editText.getText().toString();
		// Empty input only shows a message and leaves the dialog open for another try.
		if(vid.length() == 0) {
			topView.setDescription(getString(R.string.xecure_smart_cert_mgr_copy_wrong_vid));
			return;
		}

		Intent extras = new Intent(this, XecureSmartInputVID.class);
		// getBytes uses the platform's default charset.
		extras.putExtra("vid_key", vid.getBytes());
		mBlockerParam.setBlockerResult(RESULT_OK, extras);
		this.finish();
	}
}
