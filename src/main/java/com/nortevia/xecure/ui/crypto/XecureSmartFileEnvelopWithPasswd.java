package com.nortevia.xecure.ui.crypto;

import android.content.Intent;

import com.nortevia.xecure.util.XUtil;

/**
 * Progress screen of enveloping a file under a password.
 */
public class XecureSmartFileEnvelopWithPasswd extends XecureSmartFileEnvelopWithCert {
	public static final String mPasswordKey = "password_key";

	@Override
	protected int envelop(Intent aIntent) {
		byte[] password = aIntent.getByteArrayExtra(mPasswordKey);
		int result = mXSFileEnvelope.envelopeFileWithPasswd(mInFilePath, mOutFilePath, password);
		XUtil.resetByteArray(password);
		return result;
	}
}
