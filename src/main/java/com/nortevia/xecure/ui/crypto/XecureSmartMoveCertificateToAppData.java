/*
 * Asks for the password of a chosen certificate and, after the user confirms, moves it from a
 * source media to a destination media. onCreate reads both media IDs and the certificate's detail
 * fields from the Intent and shows its state icon, subject, issuer and expiry. The OK button
 * verifies the password, then a YES/NO dialog calls CoreWrapper.saveCert, and only a zero result
 * returns RESULT_OK and closes.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XDetailData;

public class XecureSmartMoveCertificateToAppData extends Activity {
	public static final String mSelectedCertDataKey = "sign_cert_password_selected_cert_data_key";	// intent argument
	public static final String mMediaIDKey 			= "sign_cert_password_media_id_key";			// intent argument
	public static final String mPasswordKey 		= "sign_cert_password_password_key";			// intent argument
	public static final String mOldPasswordKey 		= "old_cert_password_password_key";				// intent argument

	// 메인 메시지 위 View에서 소유자, 발급자, 만료일자가 표시되는데, 각 메시지의 key 값
	// 소유자 : mDetailDataCertSubjectKey, 발급자 : mDetailDataCertIssuerKey, 만료일자 : mDetailDataCertToKey

	private int mPasswordTryCount;
	/**
	 * Counts wrong passwords for the message; it is reset only in onCreate, so it grows across
	 * retries.
	 */
	private int mSrcMediaID;
	private int mDstMediaID;
	/**
	 * Kept as a field because the dialog's YES handler reads it after onOKButtonClick has
	 * returned.
	 */
	private String mPassword = null;

	private XDetailData mSelectedData;
	private int mDetailDataType = 0;
	/**
	 * Field 7 also serves as the certificate's identifier in both verifyPassword and saveCert.
	 */
	private int mDetailDataCertSubjectKey = 7;
	private int mDetailDataCertIssuerKey = 4;
	private int mDetailDataCertToKey = 6;
	private XCoreUtil mCoreUtil = new XCoreUtil();


	public static final int mXecureSmartMoveCertofocateToAppDataID = 120000;
	/**
	 * Result code the YES handler sets when saveCert returns non-zero; the activity stays open
	 * then.
	 */
	public static final int RESULT_PASSWD_FAIL = 0x0002;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.crypto_sign_cert_password_window);

		mPasswordTryCount = 0;

		// Both media IDs come from the literal extra names "mSrcMediaID" and "mDstMediaID", not
		// the key constants, and default to 1.
		mSrcMediaID = getIntent().getIntExtra("mSrcMediaID", 1);
		mDstMediaID = getIntent().getIntExtra("mDstMediaID", 1);
		mSelectedData = new XDetailData(getIntent().getStringArrayExtra(mSelectedCertDataKey), mDetailDataType);

		ImageView icon = (ImageView)findViewById(R.id.icon);
		TextView mainMsg = (TextView)findViewById(R.id.main_msg);
		TextView subMsg1 = (TextView)findViewById(R.id.sub_msg1);
		TextView subMsg2 = (TextView)findViewById(R.id.sub_msg2);

		// Field 0 holds the certificate state: "0", "1" and "2" pick the normal, update and revoke
		// icons, and any other value keeps the layout's icon.
		if ("0".equals(mSelectedData.getValue(0))) {
			icon.setImageResource(R.drawable.cert_state_normal);
		}
		else if ("1".equals(mSelectedData.getValue(0))) {
			icon.setImageResource(R.drawable.cert_state_update);
		}
		else if ("2".equals(mSelectedData.getValue(0))) {
			icon.setImageResource(R.drawable.cert_state_revoke);
		}

		mainMsg.setText(mSelectedData.getValue(mDetailDataCertSubjectKey));
		subMsg1.setText(mSelectedData.getKeyText(mDetailDataCertIssuerKey) + " : " + mSelectedData.getValue(mDetailDataCertIssuerKey));
		subMsg2.setText(mSelectedData.getKeyText(mDetailDataCertToKey) + " : " + mSelectedData.getValue(mDetailDataCertToKey));

		Button button = (Button)findViewById(R.id.top_right_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onOKButtonClick(view);
			}
		});
	}

	private void onOKButtonClick(View view) {
		EditText editText = (EditText)findViewById(R.id.password_edittext);
		XTopView topView = (XTopView)findViewById(R.id.top_view);

		mCoreUtil.resetError();

		mPassword = editText.getText().toString();
		if(mPassword.length() == 0) {
			topView.setDescription(getString(R.string.plugin_input_nothing));
			return;
		}
		
		// The subject DN from field 7 identifies the certificate; the move dialog opens only when
		// the password is right.
		int verifyRet = CertMgr.getInstance().verifyPassword(mSrcMediaID, 14, mSelectedData.getValue(mDetailDataCertSubjectKey), mPassword);
		// Any non-zero return counts as a wrong password: the count grows and is shown, e.g. "(3)"
		// after the third failure, and the screen stays open.
		if(verifyRet != 0) {
			mPasswordTryCount++;
			topView.setDescription("인증서 비밀번호가 올바르지 않습니다. (" + mPasswordTryCount + ")");
			return;
		}
		
		if(verifyRet == 0) {
			
			new AlertDialog.Builder(this)
			.setTitle("주의")
			.setMessage("APPDATA로 인증서를 이동시 기존SDCARD의 인증서는 삭제됩니다. 계속하시겠습니까?")
			.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					XTopView topView = (XTopView) findViewById(R.id.top_view);
					Intent extras = new Intent();					
					String dsubject = mSelectedData.getValue(mDetailDataCertSubjectKey);					
					// The password goes to saveCert as bytes in the default charset; its return
					// code alone decides the outcome.
					int deleteCertResult = CoreWrapper.saveCert(mSelectedData.getValue(mDetailDataCertSubjectKey), mPassword.getBytes(), 
							mSrcMediaID, 3, 14, mDstMediaID );
					
					if ( deleteCertResult != 0 ) {
						topView.setDescription("APPDATA로 인증서 이동에 실패하였습니다.");
					} else {
						if ( deleteCertResult  == 0 ) {
							// On success the caller receives RESULT_OK with 3 under
							// "xecure_smart_cert_mgr_result_key", and the activity closes.
							extras.putExtra("xecure_smart_cert_mgr_result_key", 3);
							setResult(RESULT_OK, extras);
							finish();

							return;
						} else {
							topView.setDescription("인증서 삭제에 실패하였습니다.");
						}						
					}
					
					// Reached only after a non-zero saveCert; the caller sees this code only if
					// the activity later closes without another setResult.
					setResult(RESULT_PASSWD_FAIL, extras);
					
				}
			})
			.setNegativeButton("NO", null)
			.show();
			
			return;
		}
		
		
	}
}
