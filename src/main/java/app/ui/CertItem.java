package app.ui;

import com.selvetra.ks.KSCertificate;

import java.io.UnsupportedEncodingException;

/**
 * One row of the certificate list: the subject's name, the issuing CA and the expiry date.
 */
public class CertItem {

	private final KSCertificate certificate;
	private final String name;
	private final String issuer;
	private final String expired;

	public CertItem(KSCertificate certificate) throws UnsupportedEncodingException {
		this.certificate = certificate;
		this.name = new String(certificate.getSubjectName().getBytes("UTF-8"), "UTF-8");
		this.issuer = certificate.getIssuerDn();
		this.expired = certificate.getExpiredTime();
	}

	public KSCertificate getCertificate() {
		return certificate;
	}

	public String getName() {
		return name;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getExpired() {
		return expired;
	}
}
