/*
 * Collects a 13-digit resident registration number through the TransKey keypad and forwards it to
 * XecureSmartCertMgrCopy. onCreate binds the one field with keypad type 4 and a length of 13. A
 * keypad result goes through TransKeyUtil.transKeyActivityResult into setTransKeyResult, which
 * copies the bytes into mVid, and then into doNext, which validates and forwards them. Cancelling
 * passes mVid to XUtil.resetByteArray and returns RESULT_CANCELED.
 */
package com.nortevia.xecure.ui.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nortevia.sample.R;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.ui.browser.TBrowser;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrCopy;
import com.nortevia.xecure.util.XUtil;

public class XecureSmartCertMgrInputVIDWithTransKey extends Activity implements TransKeyResultInterface{

	public static final String mXecureSmartCertMgrInputVIDKey = "xecure_smart_cert_mgr_input_vid_key";
	public static final int mXecureSmartCertMgrInputVidID = 72600;
	
	private byte[] mVid = null;
	
	private TransKeyUtil mTransKeyUtil = new TransKeyUtil();
	private final int[] mTransKeyTextIds = new int[] {
		R.id.vid_edittext
	};
	private final int[] mTransKeyTextStrings = new int[] {
		R.string.resident_registration_number
	};
	private final int[] mTransKeyMaxLength = new int[] {
		13
	};
	private final int[] mTransKeyTextKeypadTypes = new int[] {
		4
	};
	
	/**
	 * An empty value or one shorter than 13 bytes only shows a message.
	 * FLAG_ACTIVITY_FORWARD_RESULT sends XecureSmartCertMgrCopy's result to this activity's
	 * caller, which is why this activity finishes right after.
	 */
	private void onOKButtonClick(View view) {
        final XTopView topView = (XTopView) findViewById(R.id.top_view);
        
        if (mVid == null || mVid.length == 0) {
        	topView.setDescription("주민등록 번호를 입력하세요");
        }
        else if(mVid.length < 13){
        	topView.setDescription("주민등록 번호 자리수가 맞지 않습니다.");
        }
        else{
        	final Intent intent = new Intent(this, XecureSmartCertMgrCopy.class);
        	intent.putExtra("vid_key", new String(mVid));
        	intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        	startActivity(intent);
        	finish();
        }
        
    }
	
	/**
	 * The OK path runs only when mVid is non-null, and mVid goes to XUtil.resetByteArray whether
	 * or not it was forwarded.
	 */
	@Override
	public void doNext() {
		if(mTransKeyUtil.isResultsNotEmpty(mVid)) {
			onOKButtonClick(null);
		}
		
		XUtil.resetByteArray(new byte[][] { mVid });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 is handled here, so TransKeyUtil's cancel branch is never reached from
		// this activity.
		if (resultCode == 0) {
			XUtil.resetByteArray(new byte[][] { mVid });
			
			setResult(RESULT_CANCELED, new Intent(this, TBrowser.class));
			finish();
		} else {
			mTransKeyUtil.transKeyActivityResult(this, requestCode, resultCode, data, mTransKeyTextIds);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		XUtil.resetByteArray(new byte[][] { mVid });
		setResult(RESULT_CANCELED, new Intent(this, TBrowser.class));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_input_vid);
		
		Button mOKButton = ((Button)findViewById(R.id.top_right_button));
		mOKButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});
		
		mTransKeyUtil.setMTransKey(this, mTransKeyTextIds, mTransKeyTextStrings, mTransKeyMaxLength, mTransKeyTextKeypadTypes);
	}

	/**
	 * Only index 0 is used; the data argument is ignored, and the stored cipher data is read
	 * again, with the second call's result cloned.
	 */
	@Override
	public void setTransKeyResult(int index, String data) {
		switch (index) {
			case 0:
				if(mTransKeyUtil.getDecryptCipherData() != null)
					mVid = mTransKeyUtil.getDecryptCipherData().clone();
					
				break;
		}
		
	}
	
	/**
	 * The clone is needed because TransKeyUtil zeros its array after doNext. This call comes after
	 * the String one, so a non-null array replaces mVid.
	 */
	@Override
	public void setTransKeyResult(int index, byte[] data) {
		
		switch(index) {
			case 0:
				if(data != null)
					mVid = data.clone();
				
				break;
		}
		
	}
}
