// Stand-in for file signing of the XecureSmart native core: writes the file's CMS SignedData
// (content included) next to it, with the certificate opened by its password.
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.Certificate;

import java.io.File;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class XSFileSign extends XSFileTask {

	private volatile int mStatus;

	public XSFileSign(long aSessionID) {
		super(aSessionID);
	}

	/** 1 while the digest is made, 2 while the file is saved. */
	public int getProgressStatus() {
		return mStatus;
	}

	/**
	 * Signs the file into the output (a folder gets "name.sig"); the path of the signed file,
	 * "CANCEL", or "" with the core's error.
	 */
	public String fileSign(int aSignOption, String aXAddr, String aInFile, String aOutPath, int aMediaID, String aSubjectDN, byte[] aPassword) {
		Object[] s = SignEnvelopMgr.signer(aMediaID, aSubjectDN, aPassword);
		if (s == null)
			return "";
		try {
			mStatus = 1;
			byte[] data = readFile(aInFile);
			if (data == null)
				return CANCEL;
			X509Certificate cert = (X509Certificate) s[0];
			byte[] signed = SignEnvelopMgr.signedData(data, new ASN1Encodable[] { Certificate.getInstance(cert.getEncoded()) },
					new ASN1Encodable[] { SignEnvelopMgr.signerInfo(cert, (PrivateKey) s[1], data, true) });
			mStatus = 2;
			File out = aOutPath == null || aOutPath.length() == 0 ? new File(aInFile + ".sig")
					: new File(aOutPath).isDirectory() ? new File(aOutPath, new File(aInFile).getName() + ".sig") : new File(aOutPath);
			if (mCanceled)
				return CANCEL;
			CoreWrapper.write(out, signed);
			mPercent = 100;
			return out.getAbsolutePath();
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_IO);
			return "";
		}
	}
}
