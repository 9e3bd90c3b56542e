package com.nortevia.xecure.yessign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;

/**
 * Shows the certificate chosen (and its password checked) for the CA app and pushes it there
 * through ConnectToYessignApp's export.
 */
public class ExportCertificateToYessign extends Activity {

	private static XDetailData mSelectedData;
	private static int mMediaID;

	/** Keeps the certificate whose password was checked, for the export. */
	public static void setCertificate(XDetailData aSelectedData, int aMediaID) {
		mSelectedData = aSelectedData;
		mMediaID = aMediaID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_certificate_to_yessign);

		if (mSelectedData == null) {
			setResult(ConnectToYessignApp.RESULT_EXPORT_CERTIFICATE_FAIL);
			finish();
			return;
		}

		((TextView) findViewById(R.id.main_msg)).setText(XUtil.getCNFromRDN(mSelectedData.getValue(7)));
		((TextView) findViewById(R.id.sub_msg1)).setText(mSelectedData.getKeyText(4) + " : " + XUtil.getCNFromRDN(mSelectedData.getValue(4)));
		((TextView) findViewById(R.id.sub_msg2)).setText(mSelectedData.getKeyText(6) + " : " + mSelectedData.getValue(6));

		((Button) findViewById(R.id.top_right_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ExportCertificateToYessign.this, ConnectToYessignApp.class);
				intent.putExtra("ChoiceAction", 0);
				intent.putExtra(ConnectToYessignApp.mMediaIDKey, mMediaID);
				intent.putExtra(ConnectToYessignApp.mSelectedCertDataKey, mSelectedData.getValueArray());
				startActivityForResult(intent, ConnectToYessignApp.mExportCertificateID);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}
}
