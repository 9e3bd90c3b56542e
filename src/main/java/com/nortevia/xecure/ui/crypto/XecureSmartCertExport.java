/*
 * Exports a selected certificate to a .pfx file on external storage after checking the user's
 * passwords. onCreate reads the media ID and the certificate's detail array from the launching
 * Intent, fills the header views from that array, and routes the top-right button to
 * onOKButtonClick. The handler runs its checks in a fixed order: it verifies the current password
 * through CertMgr, then requires a non-empty new password that matches its confirmation, and only
 * then asks CertMgr to export. The caller gets RESULT_OK on success or result code 2 on a failed
 * export; a failed check keeps the screen open with a message instead.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;

public class XecureSmartCertExport extends Activity {
	public final static int mXecureSmartCertExportID = 76000;
	
	/**
	 * Intent extra keys read in onCreate: a String array under the first key and an int under the
	 * second.
	 */
	public final static String mSelectedCertDataKey = "xecure_smart_export_cert_data_key";
	public final static String mMediaIDKey = "xecure_smart_export_media_id_key";
	
	/**
	 * Its error state is reset before each attempt, so lastErrMsg reflects only the current click.
	 */
	private XCoreUtil mCoreUtil = new XCoreUtil();
	
	private int mMediaID;
	private XDetailData mSelectedData;
	private String mPKCS8Password;
	private String mPKCS12Password;
	private String mPKCS12ConfirmPassword;
	
	private void onOKButtonClick(View v) {
		String exportPath;
		int result;
		final CertMgr certMgr = CertMgr.getInstance();
		String subjectRdn = mSelectedData.getValue(7);
		// The output name is whatever XUtil.getCNFromRDN returns for the subject RDN, with ".pfx"
		// appended under /sdcard/.
		exportPath = "/sdcard/"+XUtil.getCNFromRDN(mSelectedData.getValue(7))+".pfx";
        
		XTopView aTopView = (XTopView)this.findViewById(R.id.top_view);
		
        TextView aPasswordEdit = (TextView)this.findViewById(R.id.password_edittext);
        mPKCS8Password = aPasswordEdit.getText().toString();
        
        // Clearing the error first means the message shown after a failed verify comes from this
        // attempt, not an earlier one.
        mCoreUtil.resetError();
        
        // An empty current password stops here without calling CertMgr.
        if (mPKCS8Password == null || mPKCS8Password.length() <= 0) {
        	aTopView.setDescription(getString(R.string.plugin_input_nothing));
        	return;
        }
        result = certMgr.verifyPassword(mMediaID, 14, mSelectedData.getValue(7), mPKCS8Password);
        // Any non-zero result is a failure, and the field is cleared so the user must retype the
        // password.
        if (result != 0) {
        	aTopView.setDescription(mCoreUtil.lastErrMsg());
        	aPasswordEdit.setText("");
        	mPKCS8Password = "";
        	return;
        }        
        
        // Password
        final TextView aPasswordEdit2 = (TextView)this.findViewById(R.id.new_password_edittext);
        final TextView aPasswordConfirmEdit = (TextView)this.findViewById(R.id.new_password_confirm_edittext);
        
        mPKCS12Password = aPasswordEdit2.getText().toString();
        mPKCS12ConfirmPassword = aPasswordConfirmEdit.getText().toString();
        
        // Only the new password is checked for emptiness; an empty confirmation is caught by the
        // equality test below.
        if (mPKCS12Password.length() == 0) {
        	aTopView.setDescription(getString(R.string.plugin_input_nothing));
        	return;
        }
        
        if (!mPKCS12Password.equals(mPKCS12ConfirmPassword)) {
        	aTopView.setDescription(getString(R.string.incorrect_confirm_password));
        	return;
        }
        
        // The export gets both the current password that was just verified and the new password.
        result = certMgr.exportCert(mMediaID, subjectRdn, mPKCS8Password, mPKCS12Password, exportPath);
        if (result == 0) {
        	setResult(RESULT_OK);
        	finish();
        }
        else {
        	// Code 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
        	// failed export from the user backing out.
        	setResult(2);
        	finish();
        	return;
        }
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.crypto_xecure_smart_cert_export);
		
		// If the extra is missing this is -1, and that value is passed unchanged to CertMgr.
		mMediaID = getIntent().getIntExtra(mMediaIDKey, -1);
		mSelectedData = new XDetailData(getIntent().getStringArrayExtra(mSelectedCertDataKey), 0);
		
		ImageView icon = (ImageView) this.findViewById(R.id.icon);
		TextView mainMsg = (TextView) this.findViewById(R.id.main_msg);
		TextView subMsg1 = (TextView) this.findViewById(R.id.sub_msg1);
		TextView subMsg2 = (TextView) this.findViewById(R.id.sub_msg2);
		
		// The status code at index 0 selects the icon; any other value leaves the layout's default
		// image.
		if ("0".equals(mSelectedData.getValue(0))) {
			icon.setImageResource(R.drawable.cert_state_normal);
		} else if ("1".equals(mSelectedData.getValue(0))) {
			icon.setImageResource(R.drawable.cert_state_update);
		} else if ("2".equals(mSelectedData.getValue(0))) {
			icon.setImageResource(R.drawable.cert_state_revoke);
		}
		
		mainMsg.setText(XUtil.getCNFromRDN(mSelectedData.getValue(7)));
		// The index 4 value is reduced to its CN, while the index 6 value is shown as stored.
		subMsg1.setText(mSelectedData.getKeyText(4) + " : " + XUtil.getCNFromRDN(mSelectedData.getValue(4)));
		subMsg2.setText(mSelectedData.getKeyText(6) + " : " + mSelectedData.getValue(6));
		
        Button anOkButton = (Button)this.findViewById(R.id.top_right_button);
        anOkButton.setOnClickListener(
            new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
                    onOKButtonClick(v);
            	}
            }
        );

	}
}
