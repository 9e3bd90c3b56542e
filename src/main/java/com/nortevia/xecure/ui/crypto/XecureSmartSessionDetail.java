/*
 * Shows the details of one session, picked by the gateway address passed in the starting intent.
 * setDetailInfo asks SessionMgr for the session detail, server certificate and client certificate
 * strings, parses each with XDetailDataParser, and keeps the first parsed entry of each. Four
 * detail values fill four fixed rows, and tapping the certificate rows opens
 * XecureSmartCertDetailInfo with that certificate's values. The top-right button deletes the
 * session and, on success, returns RESULT_OK with a flag that XecureSmartSessionList checks before
 * reloading its list.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.SessionMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;

import java.util.ArrayList;

public class XecureSmartSessionDetail extends ListActivity {
	private SessionMgr mSessionMgr;

	private String[] mSessionDetailInfo;
	private XDetailData mXDetailData;

	private XDetailData mServerCertData;
	private XDetailData mClientCertData;

	private String mCurXgateAddr;

	private TextView mSessionDetailView;

	public static final String mXgateKey = "xgate_key";

	public static final int mXecureSmartSessionDetailID = 71100;

	private static final String mMainMsg[] = { "세션 상태", "연결 시간", "서버 인증서",
			"사용자 인증서" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fetched before setDetailInfo, which needs the manager for all three lookups.
		mSessionMgr = SessionMgr.getInstance();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.crypto_xecure_smart_session_detail);

		mSessionDetailView = (TextView) findViewById(R.id.xgate_addr);

		// Must run after setContentView and the findViewById above, because it writes the address
		// into mSessionDetailView, and before the adapter is set, because getView reads
		// mSessionDetailInfo.
		setDetailInfo();

		setListAdapter(new SessionDetailInfoAdapter(this));

		final XecureSmartSessionDetail activity = this;
		((Button) findViewById(R.id.top_right_button))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.onClickTopButton();
					}
				});
	}

	protected void onClickTopButton() {
		Intent intent = new Intent();
		String xgateAddr = mCurXgateAddr;

		// Only a return code of 0 sets RESULT_OK with the delete flag; any other code finishes
		// without setting a result, so the caller gets Android's default RESULT_CANCELED and does
		// not reload.
		int retCode = mSessionMgr.deleteSession(xgateAddr);

		if (retCode == 0) {
			intent.putExtra(XecureSmartSessionList.mIsDeleteSessionSucceedKey,
					true);
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Positions match the indices of mMainMsg, and only rows 2 and 3 open a certificate screen;
	 * rows 0 and 1 do nothing.
	 */
	protected void onListItemClick(ListView l, View v, int pos, long id) {

		Intent intent = new Intent(this, XecureSmartCertDetailInfo.class);
		switch (pos) {
		case 2:
			String[] infoArray = mServerCertData.getValueArray();
			intent.putExtra("parsed_xdetail_data_key", infoArray);
			startActivity(intent);

			break;
		case 3:
			// An empty fourth detail value makes the client-certificate row do nothing instead of
			// opening the detail screen.
			if (mSessionDetailInfo[3].length() == 0) {
				return;
			}

			infoArray = mClientCertData.getValueArray();
			intent.putExtra("parsed_xdetail_data_key", infoArray);

			startActivity(intent);

			break;

		default:
			break;
		}

	}

	public void setDetailInfo() {

		Intent intent = getIntent();

		String xgateAddr = intent.getStringExtra(mXgateKey);
		mCurXgateAddr = xgateAddr;

		String detailInfo = mSessionMgr.getSessionDetail(xgateAddr);

		// Only the first parsed entry is used; its values 0 to 3 feed the four rows.
		ArrayList<XDetailData> xDetailData = XDetailDataParser.parse(
				detailInfo, 2);

		mXDetailData = xDetailData.get(0);

		mSessionDetailView.setText(mCurXgateAddr);

		// One slot per mMainMsg entry, so row position N shows mSessionDetailInfo[N].
		mSessionDetailInfo = new String[4];
		mSessionDetailInfo[0] = mXDetailData.getValue(0);
		mSessionDetailInfo[1] = mXDetailData.getValue(1);
		mSessionDetailInfo[2] = mXDetailData.getValue(2);
		mSessionDetailInfo[3] = mXDetailData.getValue(3);

		String serverCert = mSessionMgr.getSessionServerCert(xgateAddr);
		String clientCert = mSessionMgr.getSessionClientCert(xgateAddr);

		// Both certificate strings are parsed with mode 0, unlike the mode 2 used for the session
		// detail.
		xDetailData = XDetailDataParser.parse(serverCert, 0);

		mServerCertData = xDetailData.get(0);

		xDetailData = XDetailDataParser.parse(clientCert, 0);

		mClientCertData = xDetailData.get(0);
	}

	private class SessionDetailInfoAdapter extends ArrayAdapter<String> {
		Activity mContext;

		public SessionDetailInfoAdapter(Activity context) {
			// Backed by the fixed mMainMsg array, so the list always has exactly four rows
			// whatever the session holds.
			super(context, R.layout.session_detail_data_row, mMainMsg);

			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SessionsRowItemHolder holder;
			// Rows are recycled: a new row is inflated and its two text views cached in a holder
			// tag only when no old view is passed in.
			if (convertView == null) {
				LayoutInflater inflater = mContext.getLayoutInflater();

				convertView = inflater.inflate(
						R.layout.session_detail_data_row, null);
				holder = new SessionsRowItemHolder();
				holder.mainMsgView = (TextView) convertView
						.findViewById(R.id.main_msg);
				holder.subMsgView = (TextView) convertView
						.findViewById(R.id.sub_msg);

				convertView.setTag(holder);
			} else {
				holder = (SessionsRowItemHolder) convertView.getTag();
			}

			holder.mainMsgView.setText(mMainMsg[position]);

			// Row 0 shows one of two string resources, picked by whether its value is exactly "0";
			// the other rows show their raw detail value.
			if (position == 0) {
				if ("0".equals(mSessionDetailInfo[0])) {
					holder.subMsgView.setText(R.string.annonymous_ssl);
				} else {
					holder.subMsgView.setText(R.string.user_ssl);
				}
			} else {
				holder.subMsgView.setText(mSessionDetailInfo[position]);
			}

			return convertView;
		}

		private class SessionsRowItemHolder {
			TextView mainMsgView;
			TextView subMsgView;
		}
	}
}
