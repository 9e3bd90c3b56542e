// Stand-in for the key and certificate handling of the XecureSmart native core: reads the
// certificates and the password-encrypted private keys (PKCS#8, NPKI seedCBCWithSHA1 or PBES2)
// of the core's media with the served bcprov, and writes them back under a new password.
package com.nortevia.xecure.core;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PBES2Parameters;
import org.bouncycastle.asn1.pkcs.PBKDF2Params;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

public class CoreKeys {

	/** NPKI password-based encryption: PBKDF1-SHA1 and SEED-CBC. */
	public static final ASN1ObjectIdentifier SEED_CBC_WITH_SHA1 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");
	public static final ASN1ObjectIdentifier SEED_CBC = new ASN1ObjectIdentifier("1.2.410.200004.1.4");
	public static final ASN1ObjectIdentifier AES128_CBC = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.2");
	/** Private key attribute holding the random of the VID. */
	public static final ASN1ObjectIdentifier VID_RANDOM = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");

	public static X509Certificate readCert(byte[] aDer) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(aDer));
	}

	/** Opens an encrypted key file; null when the password does not open it. */
	public static PrivateKeyInfo decryptKey(byte[] aEncryptedKey, byte[] aPassword) {
		try {
			EncryptedPrivateKeyInfo epki = EncryptedPrivateKeyInfo.getInstance(aEncryptedKey);
			AlgorithmIdentifier alg = epki.getEncryptionAlgorithm();
			byte[] plain;
			if (SEED_CBC_WITH_SHA1.equals(alg.getAlgorithm())) {
				ASN1Sequence params = ASN1Sequence.getInstance(alg.getParameters());
				byte[] salt = ASN1OctetString.getInstance(params.getObjectAt(0)).getOctets();
				int iter = ASN1Integer.getInstance(params.getObjectAt(1)).intValueExact();
				byte[][] keyIv = npkiKeyIv(aPassword, salt, iter);
				plain = cbc(new SEEDEngine(), false, keyIv[0], keyIv[1], epki.getEncryptedData());
			} else if (PKCSObjectIdentifiers.id_PBES2.equals(alg.getAlgorithm())) {
				PBES2Parameters p = PBES2Parameters.getInstance(alg.getParameters());
				PBKDF2Params kdf = PBKDF2Params.getInstance(p.getKeyDerivationFunc().getParameters());
				AlgorithmIdentifier enc = AlgorithmIdentifier.getInstance(p.getEncryptionScheme());
				byte[] key = pbkdf2(aPassword, kdf.getSalt(), kdf.getIterationCount().intValue(), 16,
						kdf.isDefaultPrf() ? null : kdf.getPrf().getAlgorithm());
				byte[] iv = ASN1OctetString.getInstance(enc.getParameters()).getOctets();
				plain = cbc(cipherOf(enc.getAlgorithm()), false, key, iv, epki.getEncryptedData());
			} else {
				return null;
			}
			return PrivateKeyInfo.getInstance(plain);
		} catch (Exception e) {
			return null;
		}
	}

	/** Encrypts a key under a password the NPKI way (seedCBCWithSHA1, fresh salt, 2048 rounds). */
	public static byte[] encryptKey(PrivateKeyInfo aKey, byte[] aPassword) throws Exception {
		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		int iter = 2048;
		byte[][] keyIv = npkiKeyIv(aPassword, salt, iter);
		byte[] enc = cbc(new SEEDEngine(), true, keyIv[0], keyIv[1], aKey.getEncoded("DER"));
		AlgorithmIdentifier alg = new AlgorithmIdentifier(SEED_CBC_WITH_SHA1,
				new DERSequence(new ASN1Encodable[] { new DEROctetString(salt), new ASN1Integer(iter) }));
		return new EncryptedPrivateKeyInfo(alg, enc).getEncoded("DER");
	}

	public static PrivateKey toPrivateKey(PrivateKeyInfo aInfo) throws Exception {
		String alg = PKCSObjectIdentifiers.rsaEncryption.equals(aInfo.getPrivateKeyAlgorithm().getAlgorithm()) ? "RSA" : "EC";
		return KeyFactory.getInstance(alg).generatePrivate(new PKCS8EncodedKeySpec(aInfo.getEncoded("DER")));
	}

	/** Whether a private key belongs to the certificate (same RSA modulus). */
	public static boolean matches(PrivateKeyInfo aKey, X509Certificate aCert) {
		try {
			BigInteger n = org.bouncycastle.asn1.pkcs.RSAPrivateKey.getInstance(aKey.parsePrivateKey()).getModulus();
			return aCert.getPublicKey() instanceof RSAPublicKey && ((RSAPublicKey) aCert.getPublicKey()).getModulus().equals(n);
		} catch (Exception e) {
			return false;
		}
	}

	/** The VID random stored among the private key's attributes, null if there is none. */
	public static byte[] getVidRandom(PrivateKeyInfo aKey) {
		if (aKey.getAttributes() == null)
			return null;
		for (ASN1Encodable a : aKey.getAttributes()) {
			ASN1Sequence attr = ASN1Sequence.getInstance(a);
			if (VID_RANDOM.equals(attr.getObjectAt(0))) {
				ASN1Encodable v = org.bouncycastle.asn1.ASN1Set.getInstance(attr.getObjectAt(1)).getObjectAt(0);
				return org.bouncycastle.asn1.ASN1BitString.getInstance(v).getOctets();
			}
		}
		return null;
	}

	/** PBKDF1-SHA1 key and IV of the NPKI scheme: K = DK[0..16], IV = SHA1(DK[16..20])[0..16]. */
	static byte[][] npkiKeyIv(byte[] aPassword, byte[] aSalt, int aIter) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(aPassword);
		md.update(aSalt);
		byte[] dk = md.digest();
		for (int i = 1; i < aIter; i++)
			dk = md.digest(dk);
		byte[] key = Arrays.copyOf(dk, 16);
		byte[] iv = Arrays.copyOf(md.digest(Arrays.copyOfRange(dk, 16, 20)), 16);
		return new byte[][] { key, iv };
	}

	public static byte[] pbkdf2(byte[] aPassword, byte[] aSalt, int aIter, int aLen, ASN1ObjectIdentifier aPrf) {
		PKCS5S2ParametersGenerator gen = PKCSObjectIdentifiers.id_hmacWithSHA256.equals(aPrf)
				? new PKCS5S2ParametersGenerator(new SHA256Digest()) : new PKCS5S2ParametersGenerator(new SHA1Digest());
		gen.init(aPassword, aSalt, aIter);
		return ((KeyParameter) gen.generateDerivedParameters(aLen * 8)).getKey();
	}

	public static BlockCipher cipherOf(ASN1ObjectIdentifier aAlg) {
		if (SEED_CBC.equals(aAlg))
			return new SEEDEngine();
		if (AES128_CBC.equals(aAlg))
			return new AESEngine();
		throw new IllegalArgumentException("cipher " + aAlg);
	}

	/** Cipher by name as the web API gives it (SEED, ARIA, AES); SEED when empty. */
	public static BlockCipher cipherOf(String aName) {
		String n = aName == null ? "" : aName.toUpperCase();
		if (n.startsWith("ARIA"))
			return new ARIAEngine();
		if (n.startsWith("AES"))
			return new AESEngine();
		return new SEEDEngine();
	}

	/** CBC with PKCS#7 padding. */
	public static byte[] cbc(BlockCipher aEngine, boolean aEncrypt, byte[] aKey, byte[] aIv, byte[] aData) throws Exception {
		BufferedBlockCipher c = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(aEngine));
		c.init(aEncrypt, new ParametersWithIV(new KeyParameter(aKey), aIv));
		byte[] out = new byte[c.getOutputSize(aData.length)];
		int n = c.processBytes(aData, 0, aData.length, out, 0);
		n += c.doFinal(out, n);
		return n == out.length ? out : Arrays.copyOf(out, n);
	}

	static ASN1EncodableVector vector(ASN1Encodable... aItems) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (ASN1Encodable e : aItems)
			if (e != null)
				v.add(e);
		return v;
	}
}
