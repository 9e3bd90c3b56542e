/*
 * Lists the fields of one certificate and verifies it in the background. setData builds an
 * XDetailData from the string array passed under mParsedXDetailDataKey, shows value 7 as the
 * heading and lists each later non-empty value with its key text. A delayed VerifyTask then calls
 * CertMgr.verifyCert with value 7 and the storage location, spinning the icon while it runs and
 * showing the outcome when done. Clicking a row toggles its value between one truncated line and
 * full text.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XecureSmartCertDetailInfo extends ListActivity
{
	/**
	 * Obtained when the activity object is created and used only by VerifyTask in its background
	 * step.
	 */
	private CertMgr mCertMgr = CertMgr.getInstance();

	public final static int mXecureSmartCertDetailInfoID = 73000;

	// 이 Activity가 호출할 때 들어오는 인증서 데이터를 받는 key 값
	public final static String mParsedXDetailDataKey = "parsed_xdetail_data_key";
	public final static String mCertLocationKey = "cert_location_key";

	// 인증서 상세 정보 Row 데이터
	private XDetailData mCertDataInfo;

	// 인증서 저장 위치
	private int mCertLocation;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_detail_info);
		setData();
		
		// Verification starts 200 ms after onCreate, after setData has filled the views that
		// onPreExecute and onPostExecute look up.
		new Handler().postDelayed(new Runnable()
		{
           public void run() 
           {
        	   new VerifyTask().execute();
           }
        }, 200);
	}

	private void setData()
	{
		//이전 Window로부터 데이터 받음
		Intent dataReceiveIntent = getIntent();
		String[] selectedCertInfo = dataReceiveIntent.getStringArrayExtra(mParsedXDetailDataKey);

		//Row 데이터 생성 및 내용 전달
		mCertDataInfo = new XDetailData(selectedCertInfo, 0);
		// Defaults to 101 when the caller gives no location; it is passed straight to verifyCert.
		mCertLocation = getIntent().getIntExtra(mCertLocationKey, 101);

		TextView mainMessage = (TextView) findViewById(R.id.main_msg);
		String data = mCertDataInfo.getValue(7);
		// data 가 형식이 안맞을 경우, 방어
		if (data != null) 
		{
			mainMessage.setText(data);
		} else 
		{
			mainMessage.setText("");
		}

		
		// Index 0 is skipped, and null or empty values get no row, so the list can be shorter than
		// the array: 10 entries with 3 empty values among indexes 1 to 9 give 6 rows.
		List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

		//구분자를 제외한 항목 리스트 생성
		for (int i = 1; i < selectedCertInfo.length; i++) 
		{
			if (mCertDataInfo.getValue(i) != null
					&& !"".equals(mCertDataInfo.getValue(i))) 
			{
				Map<String, String> rowData = new HashMap<String, String>();
				rowData.put("keyText", mCertDataInfo.getKeyText(i));
				rowData.put("valueText", mCertDataInfo.getValue(i));
				listData.add(rowData);
			}
		}

		// 어댑터 연결
		String[] from = { "keyText", "valueText" };
		int[] to = { R.id.key_text, R.id.value_text };
		SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.crypto_xecure_smart_cert_detail_info_row, from, to);
		this.setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		LinearLayout lin = (LinearLayout) v;
		
		// Child 1 of the row layout is taken as the value text. A value truncated at the end
		// expands to full multi-line text, and any other state collapses back to one line
		// truncated at the end.
		TextView mSelectedTextView = (TextView) lin.getChildAt(1);

		//선택한 항목은 전체 표시한다.
		if(TextUtils.TruncateAt.END.equals(mSelectedTextView.getEllipsize()))
		{
			mSelectedTextView.setSingleLine(false);
			mSelectedTextView.setEllipsize(null);
		}
		else
		{
			mSelectedTextView.setSingleLine(true);
			mSelectedTextView.setEllipsize(TextUtils.TruncateAt.END);
		}
	}
	
	private class VerifyTask extends AsyncTask<Void, Void, Integer> 
	{
		private ImageView mIcon;
	
		@Override
		protected Integer doInBackground(Void... params)
		{
			// Runs off the main thread; the integer returned decides the icon and messages in
			// onPostExecute.
			return mCertMgr.verifyCert(mCertLocation, 3, mCertDataInfo.getValue(7), 0);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mIcon = (ImageView)findViewById(R.id.icon);
			mIcon.setImageResource(R.drawable.indeterminate_spinner);
			Animation an = AnimationUtils.loadAnimation( XecureSmartCertDetailInfo.this, R.anim.animation_rotate); 
			mIcon.startAnimation(an);
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			mIcon = (ImageView)findViewById(R.id.icon);
			
			TextView mSubMsg1 = (TextView) findViewById(R.id.sub_msg1);
			TextView mSubMsg2 = (TextView) findViewById(R.id.sub_msg2);
			
			// 0 and 1 show the verified icon and messages, while 2 shows only the revoked icon and
			// leaves the sub-messages as they were. Any other value shows the error icon with
			// XCoreUtil's last error message.
			switch (result)
			{
				case 0:
				case 1:
					mIcon.setImageResource(R.drawable.cert_verify_ok);
					mSubMsg1.setText(getString(R.string.cert_detail_info_verify_normal_decorated));
					mSubMsg2.setText(getString(R.string.cert_detail_info_verify_sub_normal_decorated));
					break;
				case 2:
					mIcon.setImageResource(R.drawable.cert_verify_revoke);
					break;
				default:
					mIcon.setImageResource(R.drawable.cert_verify_error);
					mSubMsg1.setText(getString(R.string.cert_detail_info_error_decorated));
					XCoreUtil util = new XCoreUtil();
					String str = util.lastErrMsg();
					mSubMsg2.setText(str);
					break;
			}
			
			// Stops the rotation started in onPreExecute once the final icon is set.
			mIcon.clearAnimation();
			
			super.onPostExecute(result);
		}
		
		
	}

}
