package com.selvetra.ks;

import java.io.File;
import java.io.IOException;

/**
 * One certificate on storage: its folder, certificate file and private key file.
 */
public class KSCertificate {

	private final String certPath;
	private final String keyPath;
	private final KSX509Util x509;

	public KSCertificate(String certPath, String keyPath) throws KSException {
		this.certPath = certPath;
		this.keyPath = keyPath;
		try {
			this.x509 = new KSX509Util(KSUtil.readFile(certPath));
		} catch (IOException e) {
			throw new KSException(KSException.FAIL_PKCS_IO);
		}
	}

	public String getCertPath() {
		return certPath;
	}

	public String getKeyPath() {
		return keyPath;
	}

	/** The certificate's folder. */
	public String getPath() {
		return getDirPath();
	}

	public String getDirPath() {
		return new File(certPath).getParent();
	}

	public String getSubjectDn() {
		return x509.getSubjectDn();
	}

	public String getIssuerDn() {
		return x509.getIssuerDn();
	}

	/** The subject's common name. */
	public String getSubjectName() {
		return new String(x509.subject.getCn());
	}

	/** The end of validity in the translator's date form. */
	public String getExpiredTime() {
		return formatTime(x509.notAfter);
	}

	public String getStartTime() {
		return formatTime(x509.notBefore);
	}

	private static String formatTime(byte[] t) {
		String s = new String(t);
		int i = 0;
		int year;
		if (s.length() >= 15) {
			year = Integer.parseInt(s.substring(0, 4));
			i = 4;
		} else {
			year = Integer.parseInt(s.substring(0, 2));
			year += year < 50 ? 2000 : 1900;
			i = 2;
		}
		return KSUtil.getTranslator().TranslateDate(year, Integer.parseInt(s.substring(i, i + 2)),
				Integer.parseInt(s.substring(i + 2, i + 4)), Integer.parseInt(s.substring(i + 4, i + 6)),
				Integer.parseInt(s.substring(i + 6, i + 8)), Integer.parseInt(s.substring(i + 8, i + 10)));
	}

	public byte[] getCertByteArray() {
		try {
			return KSUtil.readFile(certPath);
		} catch (IOException e) {
			return null;
		}
	}

	public byte[] getKeyByteArray() {
		try {
			return KSUtil.readFile(keyPath);
		} catch (IOException e) {
			return null;
		}
	}

	public boolean isGPKI() throws KSException {
		return x509.isGPKI();
	}

	public KSX509Util getX509() {
		return x509;
	}
}
