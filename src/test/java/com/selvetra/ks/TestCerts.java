package com.selvetra.ks;

import android.content.Context;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.EncryptionScheme;
import org.bouncycastle.asn1.pkcs.KeyDerivationFunc;
import org.bouncycastle.asn1.pkcs.PBES2Parameters;
import org.bouncycastle.asn1.pkcs.PBKDF2Params;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Date;

/** A self-signed test certificate and its NPKI key file (PBES2, PBKDF2 + SEED-CBC), made with bcprov. */
public final class TestCerts {

	public static final String PASSWORD = "test1234!@";
	public static KeyPair keyPair;
	public static byte[] cert;
	public static byte[] key;
	public static final byte[] RANDOM = new byte[20];

	static {
		try {
			new SecureRandom().nextBytes(RANDOM);
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			keyPair = g.generateKeyPair();
			X500Name name = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.C, "KR").addRDN(BCStyle.O, "yessign")
					.addRDN(BCStyle.OU, "personal4IB").addRDN(BCStyle.CN, "홍길동()0001").build();
			AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
			V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
			tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(7)));
			tbs.setSignature(sigAlg);
			tbs.setIssuer(name);
			tbs.setSubject(name);
			tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
			tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365 * 86400000L)));
			tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
			tbs.setExtensions(new Extensions(new Extension(Extension.certificatePolicies, false, new DEROctetString(
					new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier("1.2.410.200005.1.1.1")))))));
			TBSCertificate t = tbs.generateTBSCertificate();
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(keyPair.getPrivate());
			s.update(t.getEncoded("DER"));
			cert = new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] { t, sigAlg, new DERBitString(s.sign()) })
					.getEncoded("DER");
			key = encryptKey(PASSWORD);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] encryptKey(String password) throws Exception {
		PrivateKeyInfo pk = PrivateKeyInfo.getInstance(keyPair.getPrivate().getEncoded());
		byte[] info = new PrivateKeyInfo(pk.getPrivateKeyAlgorithm(), pk.parsePrivateKey(), new DERSet(new Attribute(
				new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3"), new DERSet(new DERBitString(RANDOM))))).getEncoded("DER");
		byte[] salt = new byte[8];
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(salt);
		new SecureRandom().nextBytes(iv);
		PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator();
		gen.init(password.getBytes(), salt, 1024);
		PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		c.init(true, new ParametersWithIV(gen.generateDerivedParameters(128), iv));
		byte[] enc = new byte[c.getOutputSize(info.length)];
		int n = c.processBytes(info, 0, info.length, enc, 0);
		c.doFinal(enc, n);
		PBES2Parameters params = new PBES2Parameters(new KeyDerivationFunc(PKCSObjectIdentifiers.id_PBKDF2,
				new PBKDF2Params(salt, 1024)), new EncryptionScheme(new ASN1ObjectIdentifier("1.2.410.200004.1.4"),
				new DEROctetString(iv)));
		return new EncryptedPrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_PBES2, params), enc)
				.getEncoded("DER");
	}

	/** Writes the pair into root/NPKI/yessign/USER/&lt;name&gt;/; returns the folder. */
	public static File install(File root) throws Exception {
		File dir = new File(root, "NPKI/yessign/USER/cn=test");
		dir.mkdirs();
		write(new File(dir, "signCert.der"), cert);
		write(new File(dir, "signPri.key"), key);
		return dir;
	}

	public static File installInApp(Context context) throws Exception {
		return install(new File(context.getApplicationInfo().dataDir));
	}

	static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}
}
