/*
 * Lists the user certificates stored on one storage medium and passes the tapped one to a password
 * window for export. The medium comes from EnvironmentConfig flags or the spinner built in
 * setSpinner, and setUserCertItems fills the list by parsing each CertMgr tree into rows.
 * onListItemClick rebuilds that list to find the tapped entry and starts the password activity.
 * onActivityResult maps that activity's outcome to a result key for this activity's caller.
 */
package com.nortevia.xecure.yessign;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.nortevia.sample.R;
import com.nortevia.xecure.XecureSmart;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.ui.crypto.SignCertPasswordWindow;
import com.nortevia.xecure.ui.transkey.SignCertPasswordWindowWithTransKey;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.ImageTextSpinnerAdapter;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XDetailDataRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class SelectExportCertificateList extends ListActivity {
	public static final int mExportCertificateID = 72800;
	public static final int MEDIA_SDCARD = 0;
	public static final int MEDIA_APPDATA = 1;
	/**
	 * Set from the ChoiceAction extra; only 0 and 2 add a call_mode_key extra. Being static, it is
	 * shared by every instance.
	 */
	public static int mCallMode = -1;
	
	/**
	 * CertMgr receives one less than this value, so 101 becomes 100.
	 */
	private int mMediaID = XecureSmart.mDefaultMediaID;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code mapping: RESULT_OK gives 12, 3 gives 1, and 2 or 6 give 13. Each mapped case
		// reports RESULT_OK and finishes, while any other code leaves this list open.
		if (Activity.RESULT_OK == resultCode) {
			Intent returnIntent = getIntent();
			returnIntent.putExtra("xecure_smart_result_key", 12);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		} else if (3 == resultCode) {
			Intent returnIntent = getIntent();
			returnIntent.putExtra("xecure_smart_result_key", 1);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
		else if ((2 == resultCode) || (6 == resultCode)) {
			Intent returnIntent = getIntent();
			returnIntent.putExtra("xecure_smart_result_key", 13);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_user);
		
		Intent intent = getIntent();
		mCallMode = intent.getIntExtra("ChoiceAction", -1);
		
		// The SD-card-only flag is checked first, so if both only-flags are set the medium is 101.
		if (EnvironmentConfig.mSDCardOnlyUse == true) 		mMediaID = 101;
		else if (EnvironmentConfig.mAppDataOnlyUse == true) mMediaID = 1401;
		
		setSpinner();
		
		// SDCard/ApplicationData use option is false
		if (EnvironmentConfig.mSDCardAppDataUse == false) {
			// When both media are offered, the spinner's selection callback fills the list
			// instead, and the media and copy area stays visible.
			setUserCertItems(mMediaID);
			View copyLayout = findViewById(R.id.media_and_copy_layout);
			copyLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
			copyLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onListItemClick(ListView listView, View v, int position, long id) {
		ArrayList<XDetailData> certItems = new ArrayList<XDetailData>(); 
		
		super.onListItemClick(listView, v, position, id);
		
		int mediaID = mMediaID;
		
		CertMgr certMgr = CertMgr.getInstance();

		int signCertType = 2;
		int expiredCertLevel = 0;
		int listItemLevel = 5;
		
		String userNumber = "";
		
		// Rebuilds rows the same way setUserCertItems does, so position maps to the shown entry
		// only if the medium and its contents are unchanged since the list was filled.
		String userCertList = certMgr.getMediaList(mediaID - 1, 1, 1);
		StringTokenizer strToken = new StringTokenizer(userCertList, "\t\n");		
		while (strToken.hasMoreTokens()) {
			String signCertString = "";
			// Each tab- or newline-separated token must be an integer, or parseInt throws.
			int cert_tree_id = Integer.parseInt(strToken.nextToken());
			
			signCertString = certMgr.getCertTree(cert_tree_id, signCertType, expiredCertLevel, listItemLevel, userNumber, null);
		
			ArrayList<XDetailData> items = XDetailDataParser.parse(signCertString, 3, cert_tree_id);
			certItems.addAll(items);
		}
		
		// Cert get
		XDetailData cert = certItems.get(position);
		
		Intent intent = null;
		if (EnvironmentConfig.mBasicKeyUsage == true) {
			intent = new Intent(SelectExportCertificateList.this, SignCertPasswordWindow.class);
		}
		else if (EnvironmentConfig.mMTransKeyUsage == true) {
			intent = new Intent(SelectExportCertificateList.this, SignCertPasswordWindowWithTransKey.class);
		}
		intent.putExtra("sign_cert_password_media_id_key", mMediaID);
		intent.putExtra("sign_cert_password_selected_cert_data_key", cert.getValueArray());
		if(mCallMode == 0) {
			intent.putExtra("call_mode_key", "call_mode_export_certificate");
		}
		else if(mCallMode == 2) {
			intent.putExtra("call_mode_key", "call_mode_export_certificate_ex");
		}
		
		// onActivityResult ignores the request code and acts on resultCode alone.
		startActivityForResult(intent, 70510);
	}
	
	
	private void setSpinner() {		
		// In a single-medium setup no listener is attached, so mMediaID keeps its onCreate value.
		if ((EnvironmentConfig.mSDCardOnlyUse == true) || (EnvironmentConfig.mAppDataOnlyUse == true)) {
			View ll = findViewById(R.id.select_media);
			ll.setLayoutParams(new LinearLayout.LayoutParams(0,0));
			ll.setVisibility(View.INVISIBLE);
			return;
		}
    	
    	Spinner spinner = (Spinner)findViewById(R.id.select_media);
    	
    	ArrayList<HashMap<String, Object>> itemRootList = new ArrayList<HashMap<String, Object>>();
    	HashMap<String, Object> item = new HashMap<String, Object>();    	
    	item.put("image", R.drawable.sdcard);
    	item.put("text", "SDCard");
    	itemRootList.add(item);
    	
    	HashMap<String, Object> item2 = new HashMap<String, Object>();    	
    	item2.put("image", R.drawable.icon);
    	item2.put("text", "\uc571\ub370\uc774\ud130");
    	itemRootList.add(item2);

    	ImageTextSpinnerAdapter spinnerAdapter = new ImageTextSpinnerAdapter(this, itemRootList);
    	spinner.setAdapter(spinnerAdapter);
    	
    	final SelectExportCertificateList context = this;
    	
    	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    			// Positions follow the order rows were added to itemRootList, with SDCard at 0.
    			switch(position) {
    				case 0:
    						mMediaID = 101;
    						break;
    				case 1:
    						mMediaID = 1401;
    						break;
    			}
    			
    			context.setUserCertItems(mMediaID);
    		}
    		
    		public void onNothingSelected(AdapterView<?> parent) {    			
    		}
    	});
	}
	
	
	private void setUserCertItems(int selectedMediaID) {
		ArrayList<XDetailData> certItems = new ArrayList<XDetailData>(); 
		CertMgr certMgr = CertMgr.getInstance();

		int signCertType = 2;
		int expiredCertLevel = 0;
		int listItemLevel = 5;
		
		String userNumber = "";
		
		String userCertList = certMgr.getMediaList(selectedMediaID-1, 1, 1);
		StringTokenizer strToken = new StringTokenizer(userCertList, "\t\n");		
		while (strToken.hasMoreTokens()) {
			String signCertString = "";
			int cert_tree_id = Integer.parseInt(strToken.nextToken());
			
			signCertString = certMgr.getCertTree(cert_tree_id, signCertType, expiredCertLevel, listItemLevel, userNumber, null);
		
			ArrayList<XDetailData> items = XDetailDataParser.parse(signCertString, 3, cert_tree_id);
			certItems.addAll(items);
		}
		
		// A new adapter on each call drops the previous medium's rows. An empty media list shows
		// no rows.
		XDetailDataRowAdapter mContent = new XDetailDataRowAdapter(this, certItems);
		this.setListAdapter(mContent);	
	}
}
