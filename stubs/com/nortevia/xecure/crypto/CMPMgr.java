// Stand-in for certificate issuance (CMP) of the XecureSmart native core: makes the key pair,
// asks the CA at the host and port the page names (line protocol of LoopbackCA), and stores the
// issued certificate with its password-encrypted key on the chosen media.
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreKeys;
import com.nortevia.xecure.core.CoreWrapper;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

public class CMPMgr {

	public static final int ERR_CA = 20000101;

	private static String b64(byte[] aData) {
		return Base64.getEncoder().encodeToString(aData);
	}

	/** Sends one request line, returns the answer after "OK " or null with the error set. */
	static String ask(String aHost, int aPort, String aLine) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(aHost, aPort), 10000);
			s.setSoTimeout(30000);
			OutputStream out = s.getOutputStream();
			out.write((aLine + "\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			String answer = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
			if (answer != null && (answer.equals("OK") || answer.startsWith("OK ")))
				return answer.length() > 3 ? answer.substring(3) : "";
		} catch (Exception ignore) {
		}
		CoreWrapper.setLastError(ERR_CA);
		return null;
	}

	/** A new RSA key with a VID random among its attributes. */
	private static Object[] newKey() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		byte[] random = new byte[20];
		new SecureRandom().nextBytes(random);
		PrivateKeyInfo plain = PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded());
		ASN1EncodableVector attr = new ASN1EncodableVector();
		attr.add(CoreKeys.VID_RANDOM);
		attr.add(new DERSet(new DERBitString(random)));
		PrivateKeyInfo info = new PrivateKeyInfo(plain.getPrivateKeyAlgorithm(), plain.parsePrivateKey(), new DERSet(new DERSequence(attr)));
		return new Object[] { kp, info };
	}

	private int issue(String aCommand, int aPort, String aHost, int aMediaID, String aRef, String aAuth, byte[] aPassword, String aExtra) {
		if (aPassword == null || aPassword.length == 0) {
			CoreWrapper.setLastError(CoreWrapper.ERR_WRONG_PASSWORD);
			return -1;
		}
		try {
			Object[] k = newKey();
			KeyPair kp = (KeyPair) k[0];
			String line = aCommand + " " + aRef + " " + aAuth + " " + b64(kp.getPublic().getEncoded()) + (aExtra == null ? "" : " " + aExtra);
			String cert = ask(aHost, aPort, line);
			if (cert == null)
				return -1;
			byte[] der = Base64.getDecoder().decode(cert);
			CoreKeys.readCert(der);
			return CoreWrapper.storeCert(aMediaID, der, CoreKeys.encryptKey((PrivateKeyInfo) k[1], aPassword), null, null) == 0 ? 0 : -1;
		} catch (Exception e) {
			CoreWrapper.setLastError(ERR_CA);
			return -1;
		}
	}

	private static byte[] keypad(byte[] aRandom, String aEnc) {
		return CoreWrapper.decryptKeypadData(aRandom, aEnc);
	}

	public int requestCertificateEx(int aPort, String aHost, int aMediaID, String aRefNum, String aAuthCode, int aCAType,
			byte[] aPassword, int aOption, String aCAName, String aRAName) {
		return issue("IR", aPort, aHost, aMediaID, aRefNum, aAuthCode, aPassword, null);
	}

	public int requestCertificateEx(int aPort, String aHost, int aMediaID, String aRefNum, String aAuthCode, int aCAType,
			byte[] aRandom, String aEncPassword, int aOption, String aCAName, String aRAName) {
		return issue("IR", aPort, aHost, aMediaID, aRefNum, aAuthCode, keypad(aRandom, aEncPassword), null);
	}

	public int reissueCertificate(int aPort, String aHost, int aMediaID, String aRefNum, String aAuthCode, int aCAType, byte[] aPassword) {
		return issue("IR", aPort, aHost, aMediaID, aRefNum, aAuthCode, aPassword, null);
	}

	public int reissueCertificate(int aPort, String aHost, int aMediaID, String aRefNum, String aAuthCode, int aCAType,
			byte[] aRandom, String aEncPassword) {
		return issue("IR", aPort, aHost, aMediaID, aRefNum, aAuthCode, keypad(aRandom, aEncPassword), null);
	}

	/** Renewal: the old certificate and a signature by its key over the new public key go with the request. */
	public int renewCertificateEx(int aPort, String aHost, String aSubjectDN, int aMediaID, int aCAType,
			byte[] aOldPassword, byte[] aNewPassword, int aOption) {
		Object[] s = SignEnvelopMgr.signer(aMediaID, aSubjectDN, aOldPassword);
		if (s == null)
			return -1;
		try {
			X509Certificate old = (X509Certificate) s[0];
			Object[] k = newKey();
			KeyPair kp = (KeyPair) k[0];
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initSign((PrivateKey) s[1]);
			sig.update(kp.getPublic().getEncoded());
			String cert = ask(aHost, aPort, "KUR " + b64(old.getEncoded()) + " " + b64(kp.getPublic().getEncoded()) + " " + b64(sig.sign()));
			if (cert == null)
				return -1;
			byte[] der = Base64.getDecoder().decode(cert);
			byte[] pw = aNewPassword != null && aNewPassword.length > 0 ? aNewPassword : aOldPassword;
			return CoreWrapper.storeCert(aMediaID, der, CoreKeys.encryptKey((PrivateKeyInfo) k[1], pw), null, null) == 0 ? 0 : -1;
		} catch (Exception e) {
			CoreWrapper.setLastError(ERR_CA);
			return -1;
		}
	}

	public int renewCertificateEx(int aPort, String aHost, String aSubjectDN, int aMediaID, int aCAType,
			byte[] aRandom, String aEncOld, String aEncNew, int aOption) {
		return renewCertificateEx(aPort, aHost, aSubjectDN, aMediaID, aCAType, keypad(aRandom, aEncOld), keypad(aRandom, aEncNew), aOption);
	}

	/** Revocation: the certificate and a signature by its key; deleted from the media when the CA agrees. */
	public int RevokeCertificate(int aPort, String aHost, String aSubjectDN, int aMediaID, int aAuthType, int aCertComp,
			int aAuthMedia, byte[] aPassword) {
		Object[] s = SignEnvelopMgr.signer(aMediaID, aSubjectDN, aPassword);
		if (s == null)
			return -1;
		try {
			X509Certificate cert = (X509Certificate) s[0];
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initSign((PrivateKey) s[1]);
			sig.update(cert.getEncoded());
			if (ask(aHost, aPort, "RR " + b64(cert.getEncoded()) + " " + b64(sig.sign())) == null)
				return -1;
			return CoreWrapper.deleteCertificateWithSubjectDN(aMediaID, 0, aSubjectDN);
		} catch (Exception e) {
			CoreWrapper.setLastError(ERR_CA);
			return -1;
		}
	}

	public int RevokeCertificate(int aPort, String aHost, String aSubjectDN, int aMediaID, int aAuthType, int aCertComp,
			int aAuthMedia, byte[] aRandom, String aEncPassword) {
		return RevokeCertificate(aPort, aHost, aSubjectDN, aMediaID, aAuthType, aCertComp, aAuthMedia, keypad(aRandom, aEncPassword));
	}
}
