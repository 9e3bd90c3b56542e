/*
 * Shows an information screen that closes on the first touch.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.nortevia.sample.R;

public class XecureSmartInfo extends Activity {
	public static final int mXecureSmartInfoID = 70400;	// intent requestCode

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_info);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			    // Any touch-down returns RESULT_OK with no data and closes; other actions go
			    // straight to the default handling.
			    setResult(RESULT_OK, null);
			    finish();
			break;
		}

		return super.onTouchEvent(event);
	}
}
