// Stand-in for the CA server that CMPMgr talks to: a loopback socket server that issues a
// certificate for the public key of each request (reference number and authorisation code must
// be registered), renews against a signature by the old key, and records revocations.
package com.nortevia.xecure.crypto;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoopbackCA implements Runnable {

	private final ServerSocket mServer;
	private final KeyPair mKey;
	private final X500Name mName;
	private final X509Certificate mCert;
	private final Map<String, String> mUsers = new HashMap<String, String>();
	public final Set<BigInteger> revoked = new HashSet<BigInteger>();
	private long mSerial = System.currentTimeMillis();

	public LoopbackCA(String aName) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		mKey = g.generateKeyPair();
		mName = name(aName);
		mCert = issue(mName, mKey.getPublic().getEncoded(), 3650);
		mServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this, "LoopbackCA");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	public X509Certificate getCertificate() {
		return mCert;
	}

	/** Registers a user: the reference number, its authorisation code and the subject to issue. */
	public synchronized void addUser(String aRefNum, String aAuthCode, String aSubjectDN) {
		mUsers.put(aRefNum + " " + aAuthCode, aSubjectDN);
	}

	public void close() throws Exception {
		mServer.close();
	}

	/** An RFC 2253 name in its DER order (the last RDN of the text first). */
	private static X500Name name(String aName) {
		return X500Name.getInstance(new javax.security.auth.x500.X500Principal(aName).getEncoded());
	}

	synchronized X509Certificate issue(X500Name aSubject, byte[] aPublicKey, int aDays) throws Exception {
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(++mSerial));
		tbs.setIssuer(mName);
		tbs.setSubject(aSubject);
		tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
		tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + aDays * 86400000L)));
		AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		tbs.setSignature(alg);
		tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(aPublicKey));
		TBSCertificate t = tbs.generateTBSCertificate();
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign(mKey.getPrivate());
		sig.update(t.getEncoded("DER"));
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(t);
		v.add(alg);
		v.add(new DERBitString(sig.sign()));
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded("DER")));
	}

	private String answer(String aLine) throws Exception {
		String[] p = aLine.trim().split(" ");
		Base64.Decoder d = Base64.getDecoder();
		if (p[0].equals("IR") && p.length >= 4) {
			String subject;
			synchronized (this) {
				subject = mUsers.get(p[1] + " " + p[2]);
			}
			if (subject == null)
				return "ERR unknown reference number or authorisation code";
			return "OK " + Base64.getEncoder().encodeToString(issue(name(subject), d.decode(p[3]), 365).getEncoded());
		}
		if ((p[0].equals("KUR") && p.length >= 4) || (p[0].equals("RR") && p.length >= 3)) {
			X509Certificate old = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(d.decode(p[1])));
			old.verify(mKey.getPublic());
			byte[] signed = p[0].equals("KUR") ? d.decode(p[2]) : old.getEncoded();
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(old.getPublicKey());
			sig.update(signed);
			if (!sig.verify(d.decode(p[p.length - 1])))
				return "ERR signature";
			if (p[0].equals("RR")) {
				synchronized (this) {
					revoked.add(old.getSerialNumber());
				}
				return "OK";
			}
			PublicKey newKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(signed));
			return "OK " + Base64.getEncoder().encodeToString(
					issue(X500Name.getInstance(old.getSubjectX500Principal().getEncoded()), newKey.getEncoded(), 365).getEncoded());
		}
		return "ERR request";
	}

	public void run() {
		while (!mServer.isClosed()) {
			try (Socket s = mServer.accept()) {
				String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
				String reply;
				try {
					reply = line == null ? "ERR request" : answer(line);
				} catch (Exception e) {
					reply = "ERR " + e.getClass().getSimpleName();
				}
				OutputStream out = s.getOutputStream();
				out.write((reply + "\n").getBytes(StandardCharsets.US_ASCII));
				out.flush();
			} catch (Exception ignore) {
			}
		}
	}
}
