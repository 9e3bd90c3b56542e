/*
 * Shows a root CA certificate's subject RDN, taken from the starting intent, next to the string
 * that CertMgr.verifyRootCaCert returns for it.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.crypto.CertMgr;

public class XecureSmartVerifyRoot extends Activity {

	public static final String mSubjectRDNKey = "verify_root_cert_subject_rdn_key";

	/**
	 * Passes fixed arguments 1 and 14 along with the RDN and returns CertMgr's string unchanged
	 * for display.
	 */
	private String verifyRootCert(String subjectRDN) {
		CertMgr certMgr = CertMgr.getInstance();
		String hash = certMgr.verifyRootCaCert(1, 14, subjectRDN);

		return hash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_verify_root);

		Intent intent = getIntent();
		String subjectRDN = intent.getStringExtra(mSubjectRDNKey);

		// Runs synchronously in onCreate, so the screen is filled only after CertMgr answers.
		String hash = verifyRootCert(subjectRDN);

		TextView rdnText = (TextView) findViewById(R.id.cert_subject_rdn);
		rdnText.setText(subjectRDN);

		TextView hashText = (TextView) findViewById(R.id.hash_value);
		hashText.setText(hash);
	}
}
