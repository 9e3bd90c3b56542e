// Stand-in for file enveloping of the XecureSmart native core: a file becomes CMS EnvelopedData
// (to a certificate) or password EncryptedData, and enveloped files are recognised.
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreKeys;
import com.nortevia.xecure.core.CoreWrapper;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

public class XSFileEnvelope extends XSFileTask {

	public XSFileEnvelope(long aSessionID) {
		super(aSessionID);
	}

	/** Type (1 certificate, 2 password), recipient serial and the name of the plain file (without ".env"). */
	public int getEnvelopedFileInfo(String aFileName, int[] aType, String[] aSerial, String[] aOutFileName) {
		try {
			aType[0] = SignEnvelopMgr.envelopeType(Files.readAllBytes(new File(aFileName).toPath()), aSerial);
			String name = new File(aFileName).getName();
			aOutFileName[0] = name.endsWith(".env") ? name.substring(0, name.length() - 4) : name + ".dec";
			return aType[0] == 0 ? CoreWrapper.ERR_INVALID_ARGUMENT : 0;
		} catch (Exception e) {
			aType[0] = 0;
			aOutFileName[0] = "";
			CoreWrapper.setLastError(CoreWrapper.ERR_IO);
			return CoreWrapper.ERR_IO;
		}
	}

	private int write(String aOutFile, byte[] aData) throws Exception {
		if (mCanceled)
			return -1;
		CoreWrapper.write(new File(aOutFile), aData);
		mPercent = 100;
		return 0;
	}

	private int envelop(String aInFile, String aOutFile, X509Certificate aCert) {
		try {
			byte[] data = readFile(aInFile);
			return data == null ? -1 : write(aOutFile, SignEnvelopMgr.envelope(data, aCert));
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_IO);
			return -1;
		}
	}

	/** Envelops to the certificates given as tab separated media ids and subject DNs (the first one). */
	public int envelopeFileWithCert(String aInFile, String aOutFile, String aMediaIDList, String aSubjectDNList) {
		try {
			CoreWrapper.Entry e = CoreWrapper.findCert(Integer.parseInt(aMediaIDList.split("\t")[0].trim()), aSubjectDNList.split("\t")[0]);
			return e == null ? -1 : envelop(aInFile, aOutFile, e.cert);
		} catch (NumberFormatException ex) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return -1;
		}
	}

	/** Envelops to a PEM certificate given as text or, when that is empty, as a file. */
	public int envelopeFileWithPEM(String aInFile, String aOutFile, String aPEMData, String aPEMFile) {
		try {
			String pem = aPEMData != null && aPEMData.length() > 0 ? aPEMData : new String(Files.readAllBytes(new File(aPEMFile).toPath()));
			return envelop(aInFile, aOutFile, CoreKeys.readCert(CoreWrapper.decodeCert(pem)));
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return -1;
		}
	}

	public int envelopeFileWithPasswd(String aInFile, String aOutFile, byte[] aPassword) {
		try {
			byte[] data = readFile(aInFile);
			return data == null ? -1 : write(aOutFile, SignEnvelopMgr.envelopeWithPassword(data, aPassword));
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_IO);
			return -1;
		}
	}
}
