/*
 * Shows a certificate verification error. The certificate text from the intent is parsed into one
 * XDetailData whose values 7 and 4 fill the name and issuer fields, next to the passed error
 * message. The server-info button opens XecureSmartCertDetailInfo with the parsed values. Continue
 * and stop each set a result on mBlockerParam and then finish, which finishes the blocker
 * parameter before closing.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;

public class VerifyErrorWindow extends Activity
{
	//VerifyErrorWindow의 Activity ID
	public final static int mVerifyErrorWindowID = 70000;

	public final static String mCertInfoKey = "cert_info_key";
	public final static String mErrorMsgKey = "error_msg_key";
	public final static String mResultValueKey = "result_value_key";

	// Cert정보 출력 TextView
	private TextView mCertNameTxtV;
	private TextView mIssuerNameTxtV;
	// 오류 메시지 출력 TextView
	private TextView mErrMsgTxtV;

	// 계속 Button
	private Button mContinueBtn;
	// 중지 Button
	private Button mStopBtn;
	// "서버정보 보기" Button
	private Button mSeeServerInfoBtn;

	// 이전 창으로 부터의 데이터
	private String mCertInfo;
	private String mErrorMsg;
	
	//인증서 정보
	private XDetailData mXDetailData;

	private BlockerActivityResult mBlockerParam;

	public void finish()
	{
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);

		super.finish();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, and the left icon drawable can
		// only be set after the content is in place.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		this.setContentView(R.layout.verify_error_window);
		setFeatureDrawable(Window.FEATURE_LEFT_ICON, this.getResources().getDrawable(R.drawable.cert_verify_error));

		// Views are looked up before the intent is read, so the text fields exist when they are
		// filled below.
		initializeGUIComponent();

		Intent callIntent = getIntent();

		mCertInfo = callIntent.getStringExtra(mCertInfoKey);
		mErrorMsg = callIntent.getStringExtra(mErrorMsgKey);

		// Only the first parsed entry is used; the certificate info extra must parse to at least
		// one entry, or get(0) throws.
		mXDetailData = (XDetailData) XDetailDataParser.parse(mCertInfo, 0).get(0);
		
		mBlockerParam = BlockerActivityUtil.getParam(this, callIntent);

		mCertNameTxtV.setText(mXDetailData.getValue(7));
		mIssuerNameTxtV.setText(mXDetailData.getValue(4));
		mErrMsgTxtV.setText(mErrorMsg);
	}

	/**
	 * 그래픽 컴포넌트 생성 및 이벤트 등록 함수
	 */
	private void initializeGUIComponent()
	{
		mSeeServerInfoBtn = (Button) findViewById(R.id.verify_error_window_see_server_btn);
		mContinueBtn = (Button) findViewById(R.id.verify_error_window_continue_btn);
		mStopBtn = (Button) findViewById(R.id.verify_error_window_stop_btn);

		mCertNameTxtV = (TextView) findViewById(R.id.verify_error_window_cert_name_txtv);
		mIssuerNameTxtV = (TextView) findViewById(R.id.verify_error_window_issuer_name_txtv);
		mErrMsgTxtV = (TextView) findViewById(R.id.verify_error_window_err_msg_txtv);

		mSeeServerInfoBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				onSeeServerBtnClick(v);
			}
		});
		mContinueBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				onContinueBtnClick(v);
				finish();
			}
		});
		mStopBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				onStopBtnClick(v);
				finish();
			}
		});
	}

	/**
	 * 서버 정보 보기 버튼 이벤트 함수
	 * 
	 * @param v
	 */
	private void onSeeServerBtnClick(View v)
	{
		// Started without a result request, so this window stays open beneath the detail window.
		Intent cerDetailtIntent = new Intent(this,XecureSmartCertDetailInfo.class);

		cerDetailtIntent.putExtra(XecureSmartCertDetailInfo.mParsedXDetailDataKey, mXDetailData.getValueArray());

		startActivity(cerDetailtIntent);
	}

	/**
	 * 계속 버튼 이벤트 함수
	 * 
	 * @param v
	 */
	private void onContinueBtnClick(View v)
	{
		Intent resultIntent = new Intent();

		// Continue reports result code -1 (Activity.RESULT_OK) with value 0.
		resultIntent.putExtra(mResultValueKey, 0);

		mBlockerParam.setBlockerResult(-1, resultIntent);
	}

	/**
	 * 중지 버튼 이벤트 함수
	 * 
	 * @param v
	 */
	private void onStopBtnClick(View v)
	{
		Intent resultIntent = new Intent();

		// Stop reports result code 0 with value -1, so the caller can tell the two choices apart
		// by either the code or the extra.
		resultIntent.putExtra(mResultValueKey, -1);

		mBlockerParam.setBlockerResult(0, resultIntent);
	}
}
