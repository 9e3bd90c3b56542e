package com.nortevia.xecure.ui.crypto;

import android.content.Intent;

/**
 * Progress screen of enveloping a file to a PEM certificate given as text or as a file.
 */
public class XecureSmartFileEnvelopWithPEM extends XecureSmartFileEnvelopWithCert {
	public static final String mPEMDataKey = "pem_data_key";
	public static final String mPEMFileKey = "pem_file_key";

	@Override
	protected int envelop(Intent aIntent) {
		return mXSFileEnvelope.envelopeFileWithPEM(mInFilePath, mOutFilePath,
				aIntent.getStringExtra(mPEMDataKey), aIntent.getStringExtra(mPEMFileKey));
	}
}
