/*
 * Asks for one value in a 13-character TransKey field and returns it to the blocker caller.
 * Depending on EnvironmentConfig.mMTransKeyEncryptionUsage, the value is an encrypted string plus
 * a 20-byte random value, or a byte array. TransKey results reach setTransKeyResult, and doNext
 * then runs the same empty check in onOKButtonClick as the button. The exits shown go through
 * finish, which passes the parameters read in onCreate to
 * BlockerActivityUtil.finishBlockerActivity, so mBlockerParam must be set before any result is
 * delivered.
 */
package com.nortevia.xecure.ui.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nortevia.sample.R;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.ui.crypto.XecureSmartInputVID;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XUtil;

import java.security.SecureRandom;

public class XecureSmartInputVIDWithTransKey extends Activity implements TransKeyResultInterface {

	public static final String	mXecureSmartInputVidKey     = "xecure_smart_input_vid_key";
	public static final int		mXecureSmartInputVidID      = 80000;

	private byte[]				mVid          = null;
	// MTransKey(Encryption)
	private String				mEncryptedData = null;
	/**
	 * Filled in onCreate only when encryption is on; a copy of it is sent with the result.
	 */
	private byte[]				mRandomValue    = new byte[20];

	/**
	 * Read from the launching intent in onCreate before the layout is set; the result calls and
	 * finish use it.
	 */
	private BlockerActivityResult mBlockerParam;
	private TransKeyUtil		mTransKeyUtil   = new TransKeyUtil ();

	// TransKey
	private final int[]			mTransKeyTextIds           = new int[] {R.id.vid_edittext};
	private final int[]			mTransKeyTextStrings       = new int[] {R.string.resident_registration_number};
	private final int[]			mTransKeyMaxLength         = new int[] {13};
	private final int[]			mTransKeyTextKeypadTypes   = new int[] {4};

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		mBlockerParam = BlockerActivityUtil.getParam(this, getIntent ());
		setContentView (R.layout.crypto_xecure_smart_input_vid);

		Button okBtn = (Button) findViewById (R.id.top_right_button);
		okBtn.setOnClickListener (new View.OnClickListener () {

			public void onClick (View v) {
				onOKButtonClick (v);
			}
		});
		if (EnvironmentConfig.mMTransKeyEncryptionUsage) {
			SecureRandom random = new SecureRandom ();
			random.nextBytes (mRandomValue);
			mTransKeyUtil.setRandomValue (mRandomValue);
		}
		
		mTransKeyUtil.setMTransKey (this, mTransKeyTextIds, mTransKeyTextStrings, mTransKeyMaxLength, mTransKeyTextKeypadTypes);
	}

	private void onOKButtonClick (View view) {
		XTopView tv = (XTopView) findViewById (R.id.top_view);

		// Starts as empty; only a non-null, non-empty value for the active mode clears it.
		boolean bIsEmpty = true; 
		if(EnvironmentConfig.mMTransKeyEncryptionUsage) {
			if (mEncryptedData == null || mEncryptedData.length() == 0) {
				bIsEmpty = true;
			}else {
				bIsEmpty = false;
			}
		}else {
			if (mVid == null || mVid.length == 0) {
				bIsEmpty = true;
			}else {
				bIsEmpty = false;
			}
		}

		if (bIsEmpty) {
			tv.setDescription (getString (R.string.xecure_smart_cert_mgr_copy_wrong_vid));
			return;
		}

		// Clones are sent because doNext resets mVid and mRandomValue right after this method
		// returns, and the copies keep the delivered values intact.
		Intent intent = new Intent (this, XecureSmartInputVID.class);
		// TransKey를 사용 할때는 Random Value, Encrypted Data를 리턴
		if(EnvironmentConfig.mMTransKeyEncryptionUsage) {
			intent.putExtra ("random_value_key", mRandomValue.clone ());
			intent.putExtra ("encrypted_data_key", mEncryptedData);
		}else {
			intent.putExtra ("vid_key", mVid.clone ());
		}
		// The result is stored on the blocker parameters before finish passes them to
		// finishBlockerActivity.
		mBlockerParam.setBlockerResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		mTransKeyUtil.transKeyActivityResult (this, requestCode, resultCode, data, mTransKeyTextIds);
	}

	@Override
	public void setTransKeyResult (int id, byte[] input) {
		switch (id) {
		case 0:
			// This screen has only id 0; a copy is kept, and a null input leaves the previous
			// value.
			if (input != null) mVid = input.clone ();
			break;
		default:
			break;
		}
	}

	@Override
	public void setTransKeyResult (int id, String input) {
		switch (id) {
		case 0:
			if (input != null) mEncryptedData = input;
			break;
		default:
			break;
		}
	}
	
	@Override
	public void doNext () {
	    boolean bStartTransKey = false;
	    if(EnvironmentConfig.mMTransKeyEncryptionUsage) {
	        bStartTransKey = mTransKeyUtil.isResultsNotEmpty (mEncryptedData);
	    }else {
	        bStartTransKey = mTransKeyUtil.isResultsNotEmpty (mVid);
	    }
		if (bStartTransKey) {
			onOKButtonClick (null);
		}
		// Runs whether or not the OK path ran, so the random value is reset even when the input
		// was incomplete.
		XUtil.resetByteArray (mVid, mRandomValue);
	}
	
	@Override
	public void onBackPressed () {
        // The cancel result is set first. The super call then finishes the activity, and the
        // overridden finish calls finishBlockerActivity once.
	    XUtil.resetByteArray (mVid, mRandomValue);
        Intent intent = new Intent (this, XecureSmartInputVID.class);
        mBlockerParam.setBlockerResult(RESULT_CANCELED, intent);
        super.onBackPressed();
	}
	
    @Override
    public void finish() {
        // 비밀번호 메모리 초기화
        XUtil.resetByteArray(mVid);
        BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
        super.finish();
    }

}
