/*
 * Shows the plain message passed under mPlainMessageKey. When the top-right button is pressed it
 * sets blocker result -1 and closes, and finish always finishes the blocker parameter first.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;

public class SignMessageConfirm extends Activity
{
	public static final int mSignMessageConfirmID = 70520;
	public static final String mPlainMessageKey = "sign_message_confirm_plain_message_key";

	// 액티비티 콜백을 위한 파라미터
	private BlockerActivityResult mBlockerParam;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.sign_message_confirm_window);
		
		// 원본 메시지를 보여준다.
		TextView mTextView = (TextView)findViewById(R.id.SignMsgTextView);
		mTextView.setText(getIntent().getStringExtra(mPlainMessageKey));
		
		// Read before the button is wired, so onClickTopButton always has a parameter to set a
		// result on.
		mBlockerParam = BlockerActivityUtil.getParam(this, getIntent());

		setTopButtonListner();
	}

	public void finish()
	{
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);

		super.finish();
	}

	private void setTopButtonListner()
	{
		final SignMessageConfirm activity = this;
		Button xTopViewBtn = (Button)findViewById(R.id.top_right_button);
		
		xTopViewBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activity.onClickTopButton();
			}
		});
	}

	/**
	 * -1 is Activity.RESULT_OK; closing any other way, such as with the back key, sets no result
	 * here.
	 */
	private void onClickTopButton()
	{
		mBlockerParam.setBlockerResult(-1);

		finish();
	}
}
