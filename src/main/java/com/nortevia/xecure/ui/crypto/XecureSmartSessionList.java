/*
 * Lists the current sessions that SessionMgr reports and lets the user open one for detail.
 * setSessionInfo parses the session list string into three parallel arrays indexed by row: gateway
 * address from value 0, shown address from value 1 and user from value 2, and then sets a fresh
 * adapter over the address array. Tapping a row starts XecureSmartSessionDetail for a result with
 * that row's gateway address. When the detail screen returns RESULT_OK with the delete-succeeded
 * flag set, the list is rebuilt from SessionMgr.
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
import android.widget.ListView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.SessionMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;

import java.util.ArrayList;

public class XecureSmartSessionList extends ListActivity {
	public static final int mXecureSmartSessionListID = 71200;
	public static final String mIsDeleteSessionSucceedKey = "is_delete_session_succeed_key";

	private String[] mSessions;
	private String[] mXgateAddr;
	private String[] mUsers;

	private ListView mListView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Matches the request code passed to startActivityForResult in onListItemClick.
		if (requestCode == XecureSmartSessionDetail.mXecureSmartSessionDetailID) {
			if (RESULT_OK == resultCode) {
				boolean isDeleteSessionSucceed = data.getBooleanExtra(
						mIsDeleteSessionSucceedKey, false);
				if (isDeleteSessionSucceed) {
					// Clears the old row views before setSessionInfo installs a new adapter built
					// from freshly fetched data.
					mListView.removeAllViewsInLayout();
					setSessionInfo();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.crypto_xecure_smart_session_list);
		mListView = getListView();

		setSessionInfo();
	}

	protected void onListItemClick(ListView l, View v, int pos, long id) {

		// Rows whose shown address is an empty string do not open the detail screen.
		if (((String) l.getItemAtPosition(pos)).length() == 0) {
			return;
		}

		Intent intent = new Intent(this, XecureSmartSessionDetail.class);
		// pos indexes mXgateAddr directly, which holds only because it is filled in the same order
		// and size as mSessions, the adapter's backing array.
		intent.putExtra(XecureSmartSessionDetail.mXgateKey, mXgateAddr[pos]);
		startActivityForResult(intent,
				XecureSmartSessionDetail.mXecureSmartSessionDetailID);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void setSessionInfo() {
		SessionMgr sessionMgr = SessionMgr.getInstance();
		String sessionList = sessionMgr.getSessionList();

		// With an empty list string the arrays are emptied and an empty adapter is set, so no
		// earlier session stays listed.
		if (!"".equals(sessionList)) {
			ArrayList<XDetailData> xDetailData = XDetailDataParser.parse(
					sessionList, 1);

			// All three arrays get the parsed entry count, so each row index is valid in every one
			// of them.
			mSessions = new String[xDetailData.size()];
			mUsers = new String[xDetailData.size()];
			mXgateAddr = new String[xDetailData.size()];

			for (int idx = 0; idx < xDetailData.size(); idx++) {
				String xgateAddr = xDetailData.get(idx).getValue(0);
				String address = xDetailData.get(idx).getValue(1);
				String user = xDetailData.get(idx).getValue(2);

				mXgateAddr[idx] = xgateAddr;
				mSessions[idx] = address;
				mUsers[idx] = user;
			}

			// The adapter is created after the arrays are filled, because its constructor takes
			// mSessions as its items.
			setListAdapter(new SessionListAdapter(this));
		} else {
			mSessions = new String[0];
			mUsers = new String[0];
			mXgateAddr = new String[0];
			setListAdapter(new SessionListAdapter(this));
		}

	}

	private class SessionListAdapter extends ArrayAdapter<String> {
		Activity mContext;

		public SessionListAdapter(Activity context) {
			super(context, R.layout.session_data_row, mSessions);

			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SessionsRowItemHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = mContext.getLayoutInflater();

				convertView = inflater.inflate(R.layout.session_data_row, null);
				holder = new SessionsRowItemHolder();
				holder.dnView = (TextView) convertView
						.findViewById(R.id.dn_value);
				holder.cnView = (TextView) convertView
						.findViewById(R.id.user_value);

				convertView.setTag(holder);
			} else {
				holder = (SessionsRowItemHolder) convertView.getTag();
			}

			holder.dnView.setText(mSessions[position]);

			// An empty user with a non-empty address shows the anonymous-user string, so address
			// "a" with user "" shows that resource, while a row with both empty shows an empty
			// user text.
			if (mUsers[position].length() == 0
					&& mSessions[position].length() != 0) {
				holder.cnView.setText(R.string.anonymous_user);
			} else {
				holder.cnView.setText(mUsers[position]);
			}

			return convertView;
		}

		private class SessionsRowItemHolder {
			TextView dnView;
			TextView cnView;
		}
	}

}
