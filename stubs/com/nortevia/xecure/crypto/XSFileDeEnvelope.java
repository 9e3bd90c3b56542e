// Stand-in for file de-enveloping of the XecureSmart native core: opens a file enveloped to a
// certificate of the core (with its password) or under a password.
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;

import java.io.File;
import java.security.PrivateKey;

public class XSFileDeEnvelope extends XSFileTask {

	public XSFileDeEnvelope(long aSessionID) {
		super(aSessionID);
	}

	private int write(String aOutFile, byte[] aData) throws Exception {
		if (mCanceled)
			return -1;
		CoreWrapper.write(new File(aOutFile), aData);
		mPercent = 100;
		return 0;
	}

	public int deenvelopeFileWithCert(String aInFile, String aOutFile, int aMediaID, String aSubjectDN, byte[] aPassword) {
		Object[] s = SignEnvelopMgr.signer(aMediaID, aSubjectDN, aPassword);
		if (s == null)
			return CoreWrapper.getLastError();
		try {
			byte[] data = readFile(aInFile);
			return data == null ? -1 : write(aOutFile, SignEnvelopMgr.deEnvelope(data, (PrivateKey) s[1]));
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_CRYPTO);
			return CoreWrapper.ERR_CRYPTO;
		}
	}

	public int deenvelopeFileWithPasswd(String aInFile, String aOutFile, byte[] aPassword) {
		try {
			byte[] data = readFile(aInFile);
			return data == null ? -1 : write(aOutFile, SignEnvelopMgr.deEnvelopeWithPassword(data, aPassword));
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_WRONG_PASSWORD);
			return CoreWrapper.ERR_WRONG_PASSWORD;
		}
	}
}
