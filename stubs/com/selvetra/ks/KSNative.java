package com.selvetra.ks;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the KS native library (no System.loadLibrary in the repo). Does in Java what the
 * callers show: SHA-256, 3DES-CBC decryption, the private key through KSPkcs8, the signature
 * algorithm of a certificate, chain checks with CertPathValidator, the ID+random envelope through
 * KSPkcs7Util and PKCS#1 v1.5 signatures through KSPkcs1. "CMS" and Koscom signatures are PKCS#7
 * SignedData (RFC 2315) built with bcprov; "brief" signatures are the bare PKCS#1 signature.
 * Results are written into the caller's buffer; the return value is the length or a negative
 * KSException code.
 */
public final class KSNative {

	public static final int SIGN_ALG_SHA1 = KSPkcs1.DIGEST_SHA1;
	public static final int SIGN_ALG_SHA256 = KSPkcs1.DIGEST_SHA2;

	private static KSNative instance;

	public static synchronized KSNative getInstance() {
		if (instance == null) {
			instance = new KSNative();
		}
		return instance;
	}

	public int getVersion(byte[] buf) {
		byte[] v = "KSNative-java-1.0".getBytes();
		System.arraycopy(v, 0, buf, 0, Math.min(v.length, buf.length));
		return Math.min(v.length, buf.length);
	}

	public int SHA256(byte[] out, byte[] in, int len) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(in, 0, len);
			System.arraycopy(md.digest(), 0, out, 0, 32);
			return 32;
		} catch (Exception e) {
			return KSException.FAIL_PKCS_ETC;
		}
	}

	public int TDESCBCdecrypt(byte[] out, byte[] in, int inLen, byte[] iv, int ivLen, byte[] key, int keyLen) {
		try {
			Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)),
					new IvParameterSpec(iv, 0, ivLen));
			return c.doFinal(in, 0, inLen, out, 0);
		} catch (Exception e) {
			return KSException.FAIL_PKCS_ETC;
		}
	}

	/**
	 * The PKCS#1 private key of an encrypted key file, or null for a wrong password. Decrypts with
	 * KSPkcs8, the base of KSPkcs8Util: KSPkcs8Util itself cannot be loaded, its static SEP reads a
	 * system property whose hidden name is blank.
	 */
	public byte[] getPureKey(byte[] prv, byte[] password) {
		try {
			KSPrivateKeyInfo info = new KSPkcs8().dEncryptedPrivateKeyInfo(prv, password);
			return info == null ? null : info.getDerPrivateKey();
		} catch (KSException e) {
			return null;
		}
	}

	public int getSignAlg(byte[] cert) {
		try {
			return "SHA1withRSA".equals(new KSX509Util(cert).getSignatureAlgorithm()) ? SIGN_ALG_SHA1 : SIGN_ALG_SHA256;
		} catch (KSException e) {
			return KSException.KS_ERR_SIGN_NOT_SUPPORTED_ALG_ID;
		}
	}

	/** Checks cert (or, when empty, the first of chain) against the self-signed certificates in chain. */
	public int KSVerifyChain(byte[] chain, int chainLen, byte[] cert, int certLen) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Collection<? extends java.security.cert.Certificate> all =
					cf.generateCertificates(new ByteArrayInputStream(chain, 0, chainLen));
			List<X509Certificate> path = new ArrayList<X509Certificate>();
			Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
			for (java.security.cert.Certificate c : all) {
				X509Certificate x = (X509Certificate) c;
				if (x.getSubjectX500Principal().equals(x.getIssuerX500Principal())) {
					anchors.add(new TrustAnchor(x, null));
				} else {
					path.add(x);
				}
			}
			if (cert != null && cert.length > 0) {
				path.add(0, (X509Certificate) cf.generateCertificate(
						new ByteArrayInputStream(cert, 0, Math.min(certLen, cert.length))));
			}
			if (anchors.isEmpty()) {
				return KSException.FAIL_PKCS_VERIFY;
			}
			PKIXParameters params = new PKIXParameters(anchors);
			params.setRevocationEnabled(false);
			CertPathValidator.getInstance("PKIX").validate(cf.generateCertPath(path), params);
			return 0;
		} catch (Exception e) {
			return KSException.FAIL_PKCS_VERIFY;
		}
	}

	public int EnvIDNandRandom(byte[] out, byte[] idn, int idnLen, byte[] rnd, int rndLen, byte[] pubKey, int pubKeyLen) {
		return envelope(out, new String(idn, 0, idnLen), rnd, rndLen, pubKey, pubKeyLen);
	}

	public int EnvIDNandRandomWhitoutIDN(byte[] out, byte[] rnd, int rndLen, byte[] pubKey, int pubKeyLen) {
		return envelope(out, "", rnd, rndLen, pubKey, pubKeyLen);
	}

	private int envelope(byte[] out, String id, byte[] rnd, int rndLen, byte[] cert, int certLen) {
		try {
			byte[] r = new byte[rndLen];
			System.arraycopy(rnd, 0, r, 0, rndLen);
			byte[] c = new byte[certLen];
			System.arraycopy(cert, 0, c, 0, certLen);
			return copy(out, new KSPkcs7Util().envlopeIdAndRandom(id, r, c));
		} catch (KSException e) {
			return KSException.KS_FAIL_TO_GET_ENVELOPE;
		}
	}

	// ---- signatures from a certificate path and a password

	public int CMSByteSign(byte[] out, byte[] plain, String certPath, byte[] password) {
		return signWithPath(out, plain, certPath, password, true, true, null);
	}

	public int CMSByteSignWithSigningTime(byte[] out, byte[] plain, String certPath, byte[] password, byte[] signTime) {
		return signWithPath(out, plain, certPath, password, true, true, time(signTime));
	}

	public int CMSByteSignWithSigningTime_NoContentType(byte[] out, byte[] plain, String certPath, byte[] password,
			byte[] signTime) {
		return signWithPath(out, plain, certPath, password, true, false, time(signTime));
	}

	public int BriefByteSign(byte[] out, byte[] plain, String certPath, byte[] password) {
		return signWithPath(out, plain, certPath, password, false, false, null);
	}

	public int KoscomByteSign(byte[] out, byte[] plain, String certPath, byte[] password) {
		return CMSByteSign(out, plain, certPath, password);
	}

	public int KoscomByteBriefSign(byte[] out, byte[] plain, String certPath, byte[] password) {
		return BriefByteSign(out, plain, certPath, password);
	}

	public int CMSSignFile(byte[] out, String certPath, byte[] cert, byte[] prv, byte[] password, byte[] privateKey) {
		byte[] key = getPureKey(prv, password);
		if (key == null) {
			return KSException.KS_INVALID_PASSWORD;
		}
		System.arraycopy(key, 0, privateKey, 0, Math.min(key.length, privateKey.length));
		return key.length;
	}

	// ---- signatures from a certificate and a decrypted PKCS#1 key

	public int CMSSign(byte[] out, byte[] plain, byte[] cert, byte[] key) {
		return sign(out, plain, cert, key, true, true, null);
	}

	/** Signs plain followed by the server's random and DN. */
	public int CMSSignFile(byte[] out, byte[] cert, byte[] key, byte[] plain, byte[] randNum, byte[] serverdn) {
		return sign(out, KSDer.concat(plain, randNum, serverdn), cert, key, true, true, null);
	}

	public int CMSByteSignWithSigningTime(byte[] out, byte[] plain, byte[] cert, byte[] key, byte[] signTime) {
		return sign(out, plain, cert, key, true, true, time(signTime));
	}

	public int CMSByteSignWithSigningTime_NoContentType(byte[] out, byte[] plain, byte[] cert, byte[] key,
			byte[] signTime) {
		return sign(out, plain, cert, key, true, false, time(signTime));
	}

	public int BriefSign(byte[] out, byte[] plain, byte[] cert, byte[] key) {
		return sign(out, plain, cert, key, false, false, null);
	}

	public int KoscomSign(byte[] out, byte[] plain, byte[] cert, byte[] key) {
		return CMSSign(out, plain, cert, key);
	}

	public int KoscomBriefSign(byte[] out, byte[] plain, byte[] cert, byte[] key) {
		return BriefSign(out, plain, cert, key);
	}

	public int GpkiBriefSign(byte[] out, byte[] plain, int plainLen, byte[] cert, int certLen, byte[] key, int keyLen,
			int signAlg) {
		if (key == null || signAlg < 0) {
			return key == null ? KSException.KS_INVALID_PASSWORD : signAlg;
		}
		try {
			byte[] p = new byte[plainLen];
			System.arraycopy(plain, 0, p, 0, plainLen);
			byte[] k = new byte[keyLen];
			System.arraycopy(key, 0, k, 0, keyLen);
			return copy(out, new KSPkcs1(signAlg).RsassaPkcs1V15Sign(new KSPkcs1PrivateKey(k), p));
		} catch (KSException e) {
			return KSException.KS_ERR_SIGN_FAIL;
		}
	}

	// ---- helpers

	private static Date time(byte[] signTime) {
		if (signTime == null) {
			return new Date();
		}
		try {
			return new DERUTCTime(new String(signTime)).getDate();
		} catch (Exception e) {
			return new Date();
		}
	}

	/** The certificate file and key file of a certificate folder or certificate file. */
	static File[] files(String certPath) {
		File f = new File(certPath);
		File dir = f.isDirectory() ? f : f.getParentFile();
		File cert = f.isDirectory() ? new File(dir, KSCertificateLoader.CERT_FILE) : f;
		return new File[] { cert, new File(dir, KSCertificateLoader.KEY_FILE) };
	}

	private int signWithPath(byte[] out, byte[] plain, String certPath, byte[] password, boolean cms,
			boolean contentType, Date signingTime) {
		byte[] cert;
		byte[] prv;
		try {
			File[] f = files(certPath);
			cert = KSUtil.readFile(f[0].getPath());
			prv = KSUtil.readFile(f[1].getPath());
		} catch (Exception e) {
			return KSException.FAIL_PKCS_IO;
		}
		byte[] key = getPureKey(prv, password);
		if (key == null) {
			return KSException.KS_INVALID_PASSWORD;
		}
		int len = sign(out, plain, cert, key, cms, contentType, signingTime);
		KSUtil.removeBytes(key);
		return len;
	}

	private int sign(byte[] out, byte[] plain, byte[] cert, byte[] key, boolean cms, boolean contentType,
			Date signingTime) {
		try {
			int alg = getSignAlg(cert);
			KSPkcs1PrivateKey privateKey = new KSPkcs1PrivateKey(key);
			KSPkcs1 pkcs1 = new KSPkcs1(alg);
			if (!cms) {
				return copy(out, pkcs1.RsassaPkcs1V15Sign(privateKey, plain));
			}
			AlgorithmIdentifier digestAlg = alg == SIGN_ALG_SHA1
					? new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26"), DERNull.INSTANCE)
					: new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
			MessageDigest md = MessageDigest.getInstance(alg == SIGN_ALG_SHA1 ? "SHA-1" : "SHA-256");
			ASN1EncodableVector attrs = new ASN1EncodableVector();
			if (contentType) {
				attrs.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(PKCSObjectIdentifiers.data)));
			}
			if (signingTime != null) {
				attrs.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new DERUTCTime(signingTime))));
			}
			attrs.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(md.digest(plain)))));
			DERSet signedAttrs = new DERSet(attrs);
			byte[] signature = pkcs1.RsassaPkcs1V15Sign(privateKey, signedAttrs.getEncoded("DER"));
			Certificate c = Certificate.getInstance(cert);
			SignerInfo signer = new SignerInfo(new ASN1Integer(1), new IssuerAndSerialNumber(c.getIssuer(),
					c.getSerialNumber().getValue()), digestAlg, signedAttrs,
					new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
					new DEROctetString(signature), null);
			SignedData sd = new SignedData(new ASN1Integer(1), new DERSet(digestAlg),
					new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(plain)), new DERSet(c), null,
					new DERSet(signer));
			return copy(out, new ContentInfo(PKCSObjectIdentifiers.signedData, sd).getEncoded("DER"));
		} catch (Exception e) {
			return KSException.KS_ERR_SIGN_FAIL;
		}
	}

	private static int copy(byte[] out, byte[] data) {
		if (data.length > out.length) {
			return KSException.FAIL_PKCS_BUFFER_OVERFLOW;
		}
		System.arraycopy(data, 0, out, 0, data.length);
		return data.length;
	}
}
