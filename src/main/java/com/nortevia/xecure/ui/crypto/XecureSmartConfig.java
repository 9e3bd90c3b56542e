/*
 * Shows the smart-core settings screen and writes each change straight back to where it came from:
 * the two toggles go to a ConfigMgr and the storage radio group goes to static flags on
 * EnvironmentConfig. onCreate wires every listener first and only then calls getConfigs to load
 * the current values into the widgets. Two buttons open side flows: a PKCS11 password change
 * activity, and a dialog that edits the external storage path held by XCoreUtil.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.crypto.ConfigMgr;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XCoreUtil;

/**
 * This activity is shortcut for Xecure Smart Core Configuration
 */
public class XecureSmartConfig extends Activity implements RadioGroup.OnCheckedChangeListener {
	public static final int	mXecureSmartConfigID = 70300;
	
	/**
	 * Created once in onCreate and used by both the initial read in getConfigs and the toggle
	 * click handlers.
	 */
	private ConfigMgr		mConfigMgr;

	private ToggleButton mVerifyCertDestroyConfigBtn;
	private ToggleButton mConnectUsingProxyConfigBtn;
	private RadioGroup   mMediaSelectorRadioGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_config);
		
		mConfigMgr = new ConfigMgr();
		
		mVerifyCertDestroyConfigBtn =  (ToggleButton)findViewById(R.id.verify_cert_destroy_config_btn);
		mConnectUsingProxyConfigBtn =  (ToggleButton)findViewById(R.id.connect_using_proxy_config_btn);
		mMediaSelectorRadioGroup = (RadioGroup)findViewById(R.id.media_use_selector);
		// Registered before getConfigs runs, so the check() calls there fire onCheckedChanged and
		// write the flags back as exactly one true.
		mMediaSelectorRadioGroup.setOnCheckedChangeListener(this);
		
		addListenerToImgBtn();
		
		View changePKCS11Btn = findViewById(R.id.change_pkcs11_password_btn);
		changePKCS11Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPKCS11PasswordChangeActivity();
			}
		});
		

		View changeSDCardBtn = findViewById(R.id.change_sdcard_path_btn);
		changeSDCardBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeExternalPath();
			}
		});
		
		getConfigs();
	}  
	
	private void addListenerToImgBtn() {
		mVerifyCertDestroyConfigBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onVerifyCertDestroyConfigBtnClick(v);
            }
		});
		
		mConnectUsingProxyConfigBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onConnectUsingProxyBtnClick(v);
            }
		});
	}
	
	private void getConfigs() {
		// Only a stored value of exactly 1 shows as checked; 0 or any other number shows as
		// unchecked.
		mVerifyCertDestroyConfigBtn.setChecked(mConfigMgr.getValidChkMode() == 1? true : false);
		
		mConnectUsingProxyConfigBtn.setChecked(mConfigMgr.getProxyUsage() == 1? true : false);
		
		// The flags are tested in this order, so if several are true the first one wins. For
		// example, SD card only and app data only both true selects select_sdcard, and the
		// listener then clears the other two flags. If none is true, nothing is checked.
		if(EnvironmentConfig.mSDCardOnlyUse){
			mMediaSelectorRadioGroup.check(R.id.select_sdcard);
		} else if(EnvironmentConfig.mAppDataOnlyUse){
			mMediaSelectorRadioGroup.check(R.id.select_appdata);
		} else if(EnvironmentConfig.mSDCardAppDataUse){
			mMediaSelectorRadioGroup.check(R.id.select_appdata_sdcard);
		}
		
		
	}
	
	private void onVerifyCertDestroyConfigBtnClick(View view) {
		// By the time a ToggleButton's click listener runs, it has already flipped its state, so
		// isChecked() is the new value and is stored as 1 or 0.
		mConfigMgr.setValidChkMode(((ToggleButton)view).isChecked() ? 1 : 0);
	}
	
	private void onConnectUsingProxyBtnClick(View view) {
		mConfigMgr.setProxyUsage(((ToggleButton)view).isChecked() ? 1 : 0);
	}
	
	private void startPKCS11PasswordChangeActivity() {	
		Intent intent = new Intent(this, PKCS11PasswordChange.class);			
		startActivityForResult(intent, 100000);
	}
	
	private void changeExternalPath(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.text_input_dialog);
		dialog.setTitle("SDCARD 경로를 입력하십시오");

		final TextView  text   = (TextView)dialog.findViewById(R.id.edittext); 
		String path = XCoreUtil.getInstance().getExternalPath(); 
		// If the stored path is empty, the field is pre-filled with "/sdcard" instead, but nothing
		// is saved unless OK is pressed.
		text.setText(path.length()!=0 ? path : "/sdcard");
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// The text is saved as typed, with no trimming or validation, so an empty entry
    			// stores an empty path.
    			XCoreUtil.getInstance().setExternalPath(text.getText().toString());    			
    			// Called after the new path is set so the media lookup sees it; the returned list
    			// is not used here.
    			CertMgr.getInstance().getMediaList(100, 0, 1);
    			dialog.dismiss();
    		}
    	});
    	
    	dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) { 
	    		// cancel() closes the dialog without touching the stored path.
	    		dialog.cancel();
	    	}
	    });
	
    	dialog.show();
	}

	/**
	 * Keeps the three storage flags one-hot: each known id sets its own flag and clears the other
	 * two. Any other id, such as -1 after a clear, leaves all three unchanged.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == mMediaSelectorRadioGroup){
			if(checkedId == R.id.select_sdcard){
				EnvironmentConfig.mSDCardOnlyUse   = true;
				EnvironmentConfig.mAppDataOnlyUse  = false;
				EnvironmentConfig.mSDCardAppDataUse= false;
			} else if(checkedId == R.id.select_appdata){
				EnvironmentConfig.mSDCardOnlyUse   = false;
				EnvironmentConfig.mAppDataOnlyUse  = true;
				EnvironmentConfig.mSDCardAppDataUse= false;
			} else if(checkedId == R.id.select_appdata_sdcard){
				EnvironmentConfig.mSDCardOnlyUse   = false;
				EnvironmentConfig.mAppDataOnlyUse  = false;
				EnvironmentConfig.mSDCardAppDataUse= true;
			}
		}
		
	}

}
