// Stand-in for the signing and enveloping of the XecureSmart native core: CMS SignedData
// (SHA-256 with RSA, signed attributes), EnvelopedData to a certificate and password-based
// EncryptedData (PBKDF2, SEED-CBC), the VID (identity number and the key's random enveloped to
// the server certificate), built with the served bcprov. Output is hex, Base64 on request.
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreKeys;
import com.nortevia.xecure.core.CoreWrapper;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EncryptedData;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PBES2Parameters;
import org.bouncycastle.asn1.pkcs.PBKDF2Params;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.pkcs.KeyDerivationFunc;
import org.bouncycastle.asn1.pkcs.EncryptionScheme;
import org.bouncycastle.crypto.engines.SEEDEngine;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;

public class SignEnvelopMgr {

	private static final int INCLUDE_SIGNATT = 0x0200;
	private static final int ENCODING_BASE64 = 0x0100;
	private static final int NO_CMS_ENCODING = 0x010000;
	private static final int PASSWORD_ITERATIONS = 2048;

	private byte[] mIdNum;
	private String mVidInfo = "";

	// ---------------------------------------------------------------- encodings

	public static String encode(byte[] aData, boolean aBase64) {
		return aBase64 ? Base64.getEncoder().encodeToString(aData) : CoreWrapper.hex(aData);
	}

	/** Hex or Base64 text back to bytes. */
	public static byte[] decode(String aText) {
		String t = aText.replaceAll("\\s", "");
		if (t.matches("[0-9a-fA-F]+") && t.length() % 2 == 0) {
			byte[] b = new byte[t.length() / 2];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
			return b;
		}
		return Base64.getDecoder().decode(t);
	}

	// ---------------------------------------------------------------- signing

	/** The certificate and the key opened with the password, or null with the core's error set. */
	static Object[] signer(int aMediaID, String aSubjectDN, byte[] aPassword) {
		CoreWrapper.Entry e = CoreWrapper.findCert(aMediaID, aSubjectDN);
		PrivateKeyInfo key = CoreWrapper.openKey(e, aPassword);
		if (key == null)
			return null;
		try {
			return new Object[] { e.cert, CoreKeys.toPrivateKey(key), key };
		} catch (Exception ex) {
			CoreWrapper.setLastError(CoreWrapper.ERR_CRYPTO);
			return null;
		}
	}

	static SignerInfo signerInfo(X509Certificate aCert, PrivateKey aKey, byte[] aContent, boolean aSignedAttrs) throws Exception {
		AlgorithmIdentifier sha256 = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
		Certificate c = Certificate.getInstance(aCert.getEncoded());
		SignerIdentifier sid = new SignerIdentifier(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue()));
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign(aKey);
		ASN1Set attrs = null;
		if (aSignedAttrs) {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(aContent);
			attrs = new DERSet(new ASN1Encodable[] {
					new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)),
					new Attribute(CMSAttributes.signingTime, new DERSet(new DERUTCTime(new Date()))),
					new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))) });
			sig.update(attrs.getEncoded("DER"));
		} else {
			sig.update(aContent);
		}
		return new SignerInfo(sid, sha256, attrs, new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
				new DEROctetString(sig.sign()), null);
	}

	static byte[] signedData(byte[] aContent, ASN1Encodable[] aCerts, ASN1Encodable[] aSignerInfos) throws Exception {
		AlgorithmIdentifier sha256 = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
		SignedData sd = new SignedData(new DERSet(sha256), new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(aContent)),
				new DERSet(aCerts), null, new DERSet(aSignerInfos));
		return new ContentInfo(CMSObjectIdentifiers.signedData, sd).getEncoded("DER");
	}

	/** Signs with a certificate; the cached certificate of the address when none is chosen. */
	private String sign(long aSessionID, String aXAddr, int aMediaID, String aSubjectDN, byte[] aPassword, String aData, int aPurpose) {
		if (aData == null) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return "";
		}
		Object[] cached = (aSubjectDN == null || aSubjectDN.length() == 0) ? CoreWrapper.getCachedData(aXAddr) : null;
		if (cached != null) {
			aMediaID = (Integer) cached[0];
			aSubjectDN = (String) cached[1];
			aPassword = (byte[]) cached[2];
		}
		Object[] s = signer(aMediaID, aSubjectDN, aPassword);
		if (s == null)
			return "";
		try {
			byte[] content = aData.getBytes(StandardCharsets.UTF_8);
			byte[] out;
			if ((aPurpose & NO_CMS_ENCODING) != 0) {
				Signature sig = Signature.getInstance("SHA256withRSA");
				sig.initSign((PrivateKey) s[1]);
				sig.update(content);
				out = sig.sign();
			} else {
				X509Certificate cert = (X509Certificate) s[0];
				out = signedData(content, new ASN1Encodable[] { Certificate.getInstance(cert.getEncoded()) },
						new ASN1Encodable[] { signerInfo(cert, (PrivateKey) s[1], content, (aPurpose & INCLUDE_SIGNATT) != 0) });
			}
			SessionMgr.getInstance().openSession(aXAddr, aMediaID, aSubjectDN);
			String secOption = CoreWrapper.getAttribute(aSessionID, "sec_option");
			if (cached == null && aXAddr != null && secOption.indexOf(':') > 0) {
				try {
					if ((Integer.parseInt(secOption.substring(0, secOption.indexOf(':'))) & 0x200) != 0)
						CoreWrapper.putCachedData(aXAddr, aMediaID, aSubjectDN, aPassword);
				} catch (NumberFormatException ignore) {
				}
			}
			return encode(out, (aPurpose & ENCODING_BASE64) != 0);
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_CRYPTO);
			return "";
		}
	}

	public String signDataCMS(long aSessionID, String aXAddr, int aMediaID, String aSubjectDN, byte[] aPassword, String aData, int aFlag, int aPurpose) {
		return sign(aSessionID, aXAddr, aMediaID, aSubjectDN, aPassword, aData, aPurpose);
	}

	public String signDataCMS(long aSessionID, String aXAddr, int aMediaID, String aSubjectDN, byte[] aRandom, String aEncPassword, String aData, int aPurpose) {
		byte[] pw = aEncPassword == null ? null : CoreWrapper.decryptKeypadData(aRandom, aEncPassword);
		return sign(aSessionID, aXAddr, aMediaID, aSubjectDN, pw, aData, aPurpose);
	}

	/** Adds a signature to signed data: the same content, one more certificate and signer. */
	public String signDataAdd(long aSessionID, String aXAddr, int aMediaID, String aSubjectDN, byte[] aPassword, String aSignedData, int aFlag, int aPurpose) {
		Object[] s = signer(aMediaID, aSubjectDN, aPassword);
		if (s == null)
			return "";
		try {
			SignedData sd = SignedData.getInstance(ContentInfo.getInstance(decode(aSignedData)).getContent());
			byte[] content = ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets();
			X509Certificate cert = (X509Certificate) s[0];
			ASN1EncodableVector certs = new ASN1EncodableVector();
			for (ASN1Encodable c : sd.getCertificates())
				certs.add(c);
			certs.add(Certificate.getInstance(cert.getEncoded()));
			ASN1EncodableVector infos = new ASN1EncodableVector();
			for (ASN1Encodable i : sd.getSignerInfos())
				infos.add(i);
			infos.add(signerInfo(cert, (PrivateKey) s[1], content, (aPurpose & INCLUDE_SIGNATT) != 0));
			return encode(signedData(content, toArray(certs), toArray(infos)), (aPurpose & ENCODING_BASE64) != 0);
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return "";
		}
	}

	public String signDataAdd(long aSessionID, String aXAddr, int aMediaID, String aSubjectDN, byte[] aRandom, String aEncPassword, String aSignedData, int aPurpose) {
		return signDataAdd(aSessionID, aXAddr, aMediaID, aSubjectDN, CoreWrapper.decryptKeypadData(aRandom, aEncPassword), aSignedData, 14, aPurpose);
	}

	private static ASN1Encodable[] toArray(ASN1EncodableVector aVector) {
		ASN1Encodable[] a = new ASN1Encodable[aVector.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = aVector.get(i);
		return a;
	}

	/** The content of signed data into aPlain[0] (and aFileName[0]); 0 when it parses. */
	public int getPlainData(String aSignedData, String[] aFileName, String[] aPlain) {
		try {
			SignedData sd = SignedData.getInstance(ContentInfo.getInstance(decode(aSignedData)).getContent());
			String plain = new String(ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets(), StandardCharsets.UTF_8);
			aFileName[0] = plain;
			aPlain[0] = plain;
			return 0;
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return CoreWrapper.ERR_INVALID_ARGUMENT;
		}
	}

	/** Checks every signature of signed data with the certificates it carries; the content, or "". */
	public String verifySignedData(String aSignedData, int aScenarioID, String aAdditionalInformation) {
		try {
			SignedData sd = SignedData.getInstance(ContentInfo.getInstance(decode(aSignedData)).getContent());
			byte[] content = ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets();
			for (ASN1Encodable i : sd.getSignerInfos()) {
				SignerInfo si = SignerInfo.getInstance(i);
				IssuerAndSerialNumber ias = IssuerAndSerialNumber.getInstance(si.getSID().getId());
				X509Certificate cert = null;
				for (ASN1Encodable c : sd.getCertificates()) {
					Certificate bc = Certificate.getInstance(c);
					if (bc.getIssuer().equals(ias.getName()) && bc.getSerialNumber().equals(ias.getSerialNumber()))
						cert = CoreKeys.readCert(bc.getEncoded());
				}
				Signature sig = Signature.getInstance("SHA256withRSA");
				sig.initVerify(cert.getPublicKey());
				if (si.getAuthenticatedAttributes() != null) {
					byte[] digest = MessageDigest.getInstance("SHA-256").digest(content);
					byte[] md = null;
					for (ASN1Encodable a : si.getAuthenticatedAttributes()) {
						Attribute attr = Attribute.getInstance(a);
						if (CMSAttributes.messageDigest.equals(attr.getAttrType()))
							md = ASN1OctetString.getInstance(attr.getAttrValues().getObjectAt(0)).getOctets();
					}
					if (!Arrays.equals(digest, md))
						throw new SecurityException("digest");
					sig.update(si.getAuthenticatedAttributes().getEncoded("DER"));
				} else {
					sig.update(content);
				}
				if (!sig.verify(si.getEncryptedDigest().getOctets()))
					throw new SecurityException("signature");
			}
			return new String(content, StandardCharsets.UTF_8);
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_VERIFY);
			return "";
		}
	}

	/** Certificate information: 0 the certificate (Base64 DER), else that value of its detail record. */
	public String getCertInfoEx(String aSubjectDN, String aIssuerRDN, int aMediaType, int aInfoType, int aOption) {
		int[] media = aMediaType == CoreWrapper.MEDIA_SDCARD || aMediaType == CoreWrapper.MEDIA_APPDATA
				? new int[] { aMediaType } : new int[] { CoreWrapper.MEDIA_APPDATA, CoreWrapper.MEDIA_SDCARD };
		for (int m : media) {
			for (CoreWrapper.Entry e : CoreWrapper.listUserCerts(m)) {
				if (!e.subjectDN().equalsIgnoreCase(aSubjectDN) && !CoreWrapper.getCertTree(m, 2, 14, 5, aSubjectDN, null).contains(e.subjectDN()))
					continue;
				try {
					if (aInfoType == 0)
						return Base64.getEncoder().encodeToString(e.cert.getEncoded());
					String[] values = CoreWrapper.detailRecord(e.cert).split("\t", -1);
					return aInfoType < values.length ? values[aInfoType] : "";
				} catch (Exception ex) {
					break;
				}
			}
		}
		CoreWrapper.setLastError(CoreWrapper.ERR_NO_CERTIFICATE);
		return "";
	}

	// ---------------------------------------------------------------- VID

	public int setIdNum(String aIdNum) {
		mIdNum = aIdNum == null ? null : aIdNum.getBytes();
		return 0;
	}

	public int setIdNum(byte[] aIdNum) {
		mIdNum = aIdNum == null ? null : aIdNum.clone();
		return 0;
	}

	public int setIdNum(byte[] aRandom, String aEncIdNum) {
		mIdNum = CoreWrapper.decryptKeypadData(aRandom, aEncIdNum);
		if (mIdNum == null) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return CoreWrapper.ERR_INVALID_ARGUMENT;
		}
		return 0;
	}

	/** The identity number and the VID random of the key, enveloped to the server certificate (the VID info). */
	private int envelopId(int aMediaID, String aSubjectDN, byte[] aPassword, String aServerCert) {
		Object[] s = signer(aMediaID, aSubjectDN, aPassword);
		if (s == null)
			return CoreWrapper.getLastError();
		byte[] random = CoreKeys.getVidRandom((PrivateKeyInfo) s[2]);
		if (random == null || mIdNum == null) {
			CoreWrapper.setLastError(CoreWrapper.ERR_NO_VID);
			return CoreWrapper.ERR_NO_VID;
		}
		try {
			byte[] vid = new DERSequence(new ASN1Encodable[] { new org.bouncycastle.asn1.DERPrintableString(new String(mIdNum)),
					new org.bouncycastle.asn1.DERBitString(random) }).getEncoded();
			mVidInfo = CoreWrapper.hex(envelope(vid, CoreKeys.readCert(CoreWrapper.decodeCert(aServerCert))));
			return 0;
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return CoreWrapper.ERR_INVALID_ARGUMENT;
		}
	}

	public int envelopIdNum(long aSessionID, String aXAddr, int aMediaID, String aSubjectDN, byte[] aPassword, int aFlag, String aServerCert) {
		return envelopId(aMediaID, aSubjectDN, aPassword, aServerCert);
	}

	public int envelopIdNum(long aSessionID, String aXAddr, int aMediaID, String aSubjectDN, byte[] aRandom, String aEncPassword, String aServerCert) {
		return envelopId(aMediaID, aSubjectDN, CoreWrapper.decryptKeypadData(aRandom, aEncPassword), aServerCert);
	}

	public String getVidInfo() {
		return mVidInfo;
	}

	// ---------------------------------------------------------------- envelopes

	/** EnvelopedData: SEED-CBC content key sent to the certificate with RSA PKCS#1. */
	public static byte[] envelope(byte[] aData, X509Certificate aCert) throws Exception {
		byte[] cek = new byte[16];
		byte[] iv = new byte[16];
		SecureRandom rnd = new SecureRandom();
		rnd.nextBytes(cek);
		rnd.nextBytes(iv);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, aCert.getPublicKey());
		Certificate c = Certificate.getInstance(aCert.getEncoded());
		KeyTransRecipientInfo ktri = new KeyTransRecipientInfo(
				new RecipientIdentifier(new IssuerAndSerialNumber(c.getIssuer(), c.getSerialNumber().getValue())),
				new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), new DEROctetString(rsa.doFinal(cek)));
		EncryptedContentInfo eci = new EncryptedContentInfo(CMSObjectIdentifiers.data,
				new AlgorithmIdentifier(CoreKeys.SEED_CBC, new DEROctetString(iv)),
				new DEROctetString(CoreKeys.cbc(new SEEDEngine(), true, cek, iv, aData)));
		EnvelopedData ed = new EnvelopedData(null, new DERSet(new RecipientInfo(ktri)), eci, (ASN1Set) null);
		return new ContentInfo(CMSObjectIdentifiers.envelopedData, ed).getEncoded("DER");
	}

	/** EncryptedData under a password: PBES2 (PBKDF2-HMAC-SHA256, SEED-CBC). */
	public static byte[] envelopeWithPassword(byte[] aData, byte[] aPassword) throws Exception {
		byte[] salt = new byte[8];
		byte[] iv = new byte[16];
		SecureRandom rnd = new SecureRandom();
		rnd.nextBytes(salt);
		rnd.nextBytes(iv);
		AlgorithmIdentifier prf = new AlgorithmIdentifier(PKCSObjectIdentifiers.id_hmacWithSHA256, DERNull.INSTANCE);
		PBES2Parameters p = new PBES2Parameters(
				new KeyDerivationFunc(PKCSObjectIdentifiers.id_PBKDF2, new PBKDF2Params(salt, PASSWORD_ITERATIONS, 16, prf)),
				new EncryptionScheme(CoreKeys.SEED_CBC, new DEROctetString(iv)));
		byte[] key = CoreKeys.pbkdf2(aPassword, salt, PASSWORD_ITERATIONS, 16, PKCSObjectIdentifiers.id_hmacWithSHA256);
		EncryptedContentInfo eci = new EncryptedContentInfo(CMSObjectIdentifiers.data,
				new AlgorithmIdentifier(PKCSObjectIdentifiers.id_PBES2, p),
				new DEROctetString(CoreKeys.cbc(new SEEDEngine(), true, key, iv, aData)));
		return new ContentInfo(CMSObjectIdentifiers.encryptedData, new EncryptedData(eci)).getEncoded("DER");
	}

	/** 1 and the recipient's serial for EnvelopedData, 2 for password EncryptedData, 0 otherwise. */
	public static int envelopeType(byte[] aDer, String[] aSerial) {
		try {
			ContentInfo ci = ContentInfo.getInstance(aDer);
			if (CMSObjectIdentifiers.envelopedData.equals(ci.getContentType())) {
				EnvelopedData ed = EnvelopedData.getInstance(ci.getContent());
				KeyTransRecipientInfo ktri = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(ed.getRecipientInfos().getObjectAt(0)).getInfo());
				aSerial[0] = IssuerAndSerialNumber.getInstance(ktri.getRecipientIdentifier().getId()).getSerialNumber().getValue().toString(16);
				return 1;
			}
			return CMSObjectIdentifiers.encryptedData.equals(ci.getContentType()) ? 2 : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public static byte[] deEnvelope(byte[] aDer, PrivateKey aKey) throws Exception {
		EnvelopedData ed = EnvelopedData.getInstance(ContentInfo.getInstance(aDer).getContent());
		KeyTransRecipientInfo ktri = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(ed.getRecipientInfos().getObjectAt(0)).getInfo());
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, aKey);
		byte[] cek = rsa.doFinal(ktri.getEncryptedKey().getOctets());
		EncryptedContentInfo eci = ed.getEncryptedContentInfo();
		byte[] iv = ASN1OctetString.getInstance(eci.getContentEncryptionAlgorithm().getParameters()).getOctets();
		return CoreKeys.cbc(CoreKeys.cipherOf(eci.getContentEncryptionAlgorithm().getAlgorithm()), false, cek, iv, eci.getEncryptedContent().getOctets());
	}

	public static byte[] deEnvelopeWithPassword(byte[] aDer, byte[] aPassword) throws Exception {
		EncryptedData ed = EncryptedData.getInstance(ContentInfo.getInstance(aDer).getContent());
		EncryptedContentInfo eci = ed.getEncryptedContentInfo();
		PBES2Parameters p = PBES2Parameters.getInstance(eci.getContentEncryptionAlgorithm().getParameters());
		PBKDF2Params kdf = PBKDF2Params.getInstance(p.getKeyDerivationFunc().getParameters());
		byte[] key = CoreKeys.pbkdf2(aPassword, kdf.getSalt(), kdf.getIterationCount().intValue(), 16,
				kdf.isDefaultPrf() ? null : kdf.getPrf().getAlgorithm());
		byte[] iv = ASN1OctetString.getInstance(p.getEncryptionScheme().getParameters()).getOctets();
		return CoreKeys.cbc(CoreKeys.cipherOf(p.getEncryptionScheme().getAlgorithm()), false, key, iv, eci.getEncryptedContent().getOctets());
	}

	public void getEnvelopeTypeAndCertSerial(String aEnvelopedData, int[] aType, String[] aSerial) {
		try {
			aType[0] = envelopeType(decode(aEnvelopedData), aSerial);
		} catch (Exception e) {
			aType[0] = 0;
		}
	}

	public String envelopeDataWithCert(String aData, int aOption, String aMediaID, String aSubjectDN) {
		try {
			CoreWrapper.Entry e = CoreWrapper.findCert(Integer.parseInt(aMediaID), aSubjectDN);
			if (e == null)
				return "";
			return CoreWrapper.hex(envelope(aData.getBytes(StandardCharsets.UTF_8), e.cert));
		} catch (Exception ex) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return "";
		}
	}

	public String envelopeDataWithPEM(String aData, int aOption, String aPEMCert) {
		try {
			return CoreWrapper.hex(envelope(aData.getBytes(StandardCharsets.UTF_8), CoreKeys.readCert(CoreWrapper.decodeCert(aPEMCert))));
		} catch (Exception ex) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return "";
		}
	}

	public String envelopeDataWithPasswd(String aData, int aOption, String aPassword) {
		try {
			return CoreWrapper.hex(envelopeWithPassword(aData.getBytes(StandardCharsets.UTF_8), aPassword.getBytes()));
		} catch (Exception ex) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return "";
		}
	}

	public String deEnvelopeDataWithCert(String aEnvelopedData, int aMediaID, String aSubjectDN, byte[] aPassword) {
		Object[] s = signer(aMediaID, aSubjectDN, aPassword);
		if (s == null)
			return "";
		try {
			return new String(deEnvelope(decode(aEnvelopedData), (PrivateKey) s[1]), StandardCharsets.UTF_8);
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_CRYPTO);
			return "";
		}
	}

	public String deEnvelopeDataWithCert(String aEnvelopedData, int aMediaID, String aSubjectDN, byte[] aRandom, String aEncPassword) {
		return deEnvelopeDataWithCert(aEnvelopedData, aMediaID, aSubjectDN, CoreWrapper.decryptKeypadData(aRandom, aEncPassword));
	}

	public String deEnvelopeDataWithPasswd(String aEnvelopedData, String aPassword) {
		try {
			return new String(deEnvelopeWithPassword(decode(aEnvelopedData), aPassword.getBytes()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_WRONG_PASSWORD);
			return "";
		}
	}
}
