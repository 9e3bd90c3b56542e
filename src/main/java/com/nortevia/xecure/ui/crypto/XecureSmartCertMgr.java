/*
 * Hosts the certificate-manager tabs and defines shared integer constants for storage locations,
 * certificate types, search types, content levels and result codes. onCreate sets the layout,
 * makes tab 0 the default, and adds one tab whose content is the XecureSmartCertMgrUser activity,
 * with a hard-coded label and icon.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.nortevia.sample.R;

public class XecureSmartCertMgr extends TabActivity {
	public final static int mXecureSmartCertMgrID = 72000;

	/* Certificate storage locations */
	public static final int mCERT_LOCATION_SDCARD = 101;
	public static final int mCERT_LOCATION_HDD = 1;
	public static final int mCERT_LOCATION_PKCS11 = 401;
	public static final int mCERT_LOCATION_APPDATA = 1401;
	
	/* Certificate types */
	public static final int mCERT_TYPE_ROOT = 0;
	public static final int mCERT_TYPE_CA = 1;
	public static final int mCERT_TYPE_USER = 2;
	public static final int mCERT_TYPE_ALL = 3;
	
	/* Certificate search types */
	public static final int mCERT_SEARCH_TYPE_ANY = 0x00;
	public static final int mCERT_SEARCH_TYPE_ISSUERRDN_CN  = 0x14;
	public static final int mCERT_SEARCH_TYPE_SUBJECTRDN_FULL = 0x0E;
	public static final int mCERT_SEARCH_TYPE_OFFICAIL_ANY = 0x1E;
	public static final int mCERT_SEARCH_TYPE_PRIVATE_ANY = 0x32;
	

	public static final int mCERT_CONTENT_LEVEL_FULL = 0x00;
	public static final int mCERT_CONTENT_LEVEL_SIMPLE_LIST = 0x05;
	
	/**
	 * These are the tab tags, and tags must be unique within the TabHost; onCreate registers only
	 * the first entry.
	 */
	private static final String[] mTABS = {"XecureSmartCertMgrUser", "XecureSmartCertMgrPublic", "XecureSmartCertMgrRoot"};

	/**
	 * Consecutive codes 0 to 3, kept distinct so each outcome can be told apart when compared.
	 */
	public static final int mResultForVerifyOwner = 0;
	public static final int mResultForChangePassword = 1;
	public static final int mResultForInputVID = 2;
	public static final int mResultForMoveCertificateAppData = 3;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.crypto_xecure_smart_cert_mgr);

        // Index 0 refers to the first tab added below, which is the user-certificate tab.
        this.setDefaultTab(0);
        Resources res = getResources();
        TabHost tabHost = (TabHost)getTabHost();
        
        // The tab's content is an activity started from this explicit Intent, so
        // XecureSmartCertMgrUser must be declared as an activity for the tab to open.
        Intent intent = new Intent().setClass(this, XecureSmartCertMgrUser.class);
        tabHost.addTab(tabHost.newTabSpec(mTABS[0])
                .setIndicator("개인인증서", res.getDrawable(R.drawable.tabbar_user_on))
                .setContent(intent));
	}
}
