// Stand-in for the XecureSmart native core (the JNI front of the certificate library): keeps the
// certificates of its media in folders, checks and changes their passwords, imports, exports,
// copies and deletes them, writes the tree text the screens parse, and holds the core's error,
// attribute and cache state. The PKCS#11 token (media 401) is a device that is not here.
package com.nortevia.xecure.core;

import android.os.Environment;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CoreWrapper {

	// Media of the core
	public static final int MEDIA_CA = 1;
	public static final int MEDIA_SDCARD = 101;
	public static final int MEDIA_PKCS11 = 401;
	public static final int MEDIA_APPDATA = 1401;

	// Error codes of the core
	public static final int ERR_NOT_INITIALIZED = 20000001;
	public static final int ERR_NO_CERTIFICATE = 20000002;
	public static final int ERR_WRONG_PASSWORD = 20000003;
	public static final int ERR_INVALID_ARGUMENT = 20000004;
	public static final int ERR_NO_MEDIA = 20000005;
	public static final int ERR_IO = 20000006;
	public static final int ERR_CRYPTO = 20000007;
	public static final int ERR_VERIFY = 20000008;
	public static final int ERR_EXPIRED = 20000009;
	public static final int ERR_NO_VID = 20000010;

	private static final Map<Integer, String> mMessages = new HashMap<Integer, String>();
	static {
		mMessages.put(0, "");
		mMessages.put(ERR_NOT_INITIALIZED, "인증서 모듈이 초기화되지 않았습니다.");
		mMessages.put(ERR_NO_CERTIFICATE, "인증서를 찾을 수 없습니다.");
		mMessages.put(ERR_WRONG_PASSWORD, "인증서 비밀번호가 올바르지 않습니다.");
		mMessages.put(ERR_INVALID_ARGUMENT, "입력값이 올바르지 않습니다.");
		mMessages.put(ERR_NO_MEDIA, "저장매체를 사용할 수 없습니다.");
		mMessages.put(ERR_IO, "파일을 읽거나 쓰지 못했습니다.");
		mMessages.put(ERR_CRYPTO, "암호 처리에 실패했습니다.");
		mMessages.put(ERR_VERIFY, "검증에 실패했습니다.");
		mMessages.put(ERR_EXPIRED, "인증서의 유효기간이 지났습니다.");
		mMessages.put(ERR_NO_VID, "본인확인 정보가 일치하지 않습니다.");
		mMessages.put(10000006, "전자서명이 취소되었습니다.");
		mMessages.put(10000007, "인증서 선택이 취소되었습니다.");
		mMessages.put(10000010, "인증서 발급이 취소되었습니다.");
		mMessages.put(10000011, "작업이 취소되었습니다.");
		mMessages.put(10000013, "인증서 비밀번호 입력 횟수를 초과했습니다.");
		mMessages.put(10000111, "입력값이 없습니다.");
		mMessages.put(10000112, "입력값이 너무 깁니다.");
		mMessages.put(10000141, "보안토큰 비밀번호 입력 횟수를 초과했습니다.");
	}

	private static File mConfigDir;
	private static String mExternalPath;
	private static volatile int mLastError;
	private static final Map<String, String> mAttributes = new HashMap<String, String>();
	private static final Map<String, String> mHostNames = new HashMap<String, String>();
	/** Certificate and password kept for an address while sec_option asks for it. */
	private static final Map<String, Object[]> mCache = new HashMap<String, Object[]>();
	private static final Map<String, String> mIssuerConvert = new HashMap<String, String>();

	/** One certificate of a media: its folder, files and parsed certificate. */
	public static class Entry {
		public final int media;
		public final File dir;
		public final X509Certificate cert;

		Entry(int aMedia, File aDir, X509Certificate aCert) {
			media = aMedia;
			dir = aDir;
			cert = aCert;
		}

		public String subjectDN() {
			return cert.getSubjectX500Principal().getName();
		}

		public File file(String aName) {
			return new File(dir, aName);
		}
	}

	/** Opens the core on its configuration folder. 0 = ok, -1 = the folder is missing. */
	public static synchronized int initialize(String aConfigDir) {
		File dir = aConfigDir == null ? null : new File(aConfigDir);
		if (dir == null || !dir.isDirectory())
			return -1;
		mConfigDir = dir;
		return 0;
	}

	public static synchronized void finish() {
		mConfigDir = null;
		mCache.clear();
	}

	public static synchronized boolean isInitialized() {
		return mConfigDir != null;
	}

	// ---------------------------------------------------------------- error, attributes, cache

	public static void setLastError(int aCode) {
		mLastError = aCode;
	}

	public static int getLastError() {
		return mLastError;
	}

	public static String getErrorMessage(int aCode) {
		String msg = mMessages.get(aCode);
		return msg != null ? msg : "오류가 발생했습니다. (" + aCode + ")";
	}

	private static int fail(int aCode) {
		mLastError = aCode;
		return aCode;
	}

	public static synchronized void setAttribute(long aSessionID, String aName, String aValue) {
		mAttributes.put(aSessionID + "/" + aName, aValue);
	}

	public static synchronized String getAttribute(long aSessionID, String aName) {
		String v = mAttributes.get(aSessionID + "/" + aName);
		return v == null ? "" : v;
	}

	public static synchronized void setHostName(long aSessionID, String aHostName) {
		mHostNames.put(String.valueOf(aSessionID), aHostName);
	}

	public static synchronized String getHostName(long aSessionID) {
		return mHostNames.get(String.valueOf(aSessionID));
	}

	public static synchronized void setExternalPath(String aPath) {
		mExternalPath = aPath;
	}

	public static synchronized String getExternalPath() {
		return mExternalPath == null ? "" : mExternalPath;
	}

	/** Keeps the certificate and password used for an address (sec_option 0x200). */
	public static synchronized void putCachedData(String aXAddr, int aMediaID, String aSubjectDN, byte[] aPassword) {
		mCache.put(aXAddr, new Object[] { aMediaID, aSubjectDN, aPassword.clone() });
	}

	/** {media id, subject DN, password} cached for the address, or null. */
	public static synchronized Object[] getCachedData(String aXAddr) {
		return mCache.get(aXAddr);
	}

	/** 1 when certificate data is cached for the address (the session id only names the caller). */
	public static synchronized int hasCachedData(String aXAddr, long aSessionID) {
		return mCache.containsKey(aXAddr) ? 1 : 0;
	}

	public static synchronized int clearCachedData(String aXAddr, int aScenarioID) {
		Object[] data = mCache.remove(aXAddr);
		if (data != null)
			Arrays.fill((byte[]) data[2], (byte) 0);
		return 0;
	}

	public static int setIssuerConvertTable(String aOrgIssuerDN, String aDestIssuerDN, String aRawTBS, int aType) {
		if (aOrgIssuerDN == null || aDestIssuerDN == null)
			return fail(ERR_INVALID_ARGUMENT);
		synchronized (CoreWrapper.class) {
			mIssuerConvert.put(aOrgIssuerDN, aDestIssuerDN);
		}
		return 0;
	}

	// ---------------------------------------------------------------- media

	/** The folder of a media, null when the core has no such media. */
	public static synchronized File mediaDir(int aMediaID) {
		File root = mConfigDir;
		if (aMediaID == MEDIA_SDCARD) {
			String ext = mExternalPath != null && mExternalPath.length() > 0 ? mExternalPath
					: Environment.getExternalStorageDirectory().getAbsolutePath();
			return new File(ext, "NPKI");
		}
		if (root == null)
			return null;
		if (aMediaID == MEDIA_APPDATA)
			return new File(root, "NPKI");
		if (aMediaID == MEDIA_CA)
			return new File(root, "CA");
		return null;
	}

	/** The media ids of a media type (100 SD card, 1400 app data, 400 PKCS#11), tab separated. */
	public static String getMediaList(int aMediaType, int aPosition, int aBuffer) {
		int base = (aMediaType / 100) * 100;
		if (base == 100)
			return String.valueOf(MEDIA_SDCARD);
		if (base == 1400 && mediaDir(MEDIA_APPDATA) != null)
			return String.valueOf(MEDIA_APPDATA);
		return "";
	}

	/** The user certificates of a media (NPKI layout: CA/USER/subject/signCert.der). */
	public static List<Entry> listUserCerts(int aMediaID) {
		List<Entry> list = new ArrayList<Entry>();
		File root = mediaDir(aMediaID);
		if (root == null || aMediaID == MEDIA_CA)
			return list;
		File[] cas = root.listFiles();
		if (cas == null)
			return list;
		Arrays.sort(cas);
		for (File ca : cas) {
			File[] users = new File(ca, "USER").listFiles();
			if (users == null)
				continue;
			Arrays.sort(users);
			for (File u : users) {
				try {
					list.add(new Entry(aMediaID, u, CoreKeys.readCert(Files.readAllBytes(new File(u, "signCert.der").toPath()))));
				} catch (Exception ignore) {
				}
			}
		}
		return list;
	}

	public static List<Entry> listCACerts() {
		List<Entry> list = new ArrayList<Entry>();
		File dir = mediaDir(MEDIA_CA);
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return list;
		Arrays.sort(files);
		for (File f : files) {
			try {
				list.add(new Entry(MEDIA_CA, dir, CoreKeys.readCert(Files.readAllBytes(f.toPath()))));
			} catch (Exception ignore) {
			}
		}
		return list;
	}

	/** The certificate of a subject DN on a media; sets the error when there is none. */
	public static Entry findCert(int aMediaID, String aSubjectDN) {
		if (aSubjectDN != null) {
			for (Entry e : listUserCerts(aMediaID))
				if (sameDN(e.subjectDN(), aSubjectDN))
					return e;
		}
		fail(mediaDir(aMediaID) == null ? ERR_NO_MEDIA : ERR_NO_CERTIFICATE);
		return null;
	}

	static boolean sameDN(String a, String b) {
		return a != null && b != null && new javax.security.auth.x500.X500Principal(norm(a)).equals(new javax.security.auth.x500.X500Principal(norm(b)));
	}

	private static String norm(String aDN) {
		try {
			new javax.security.auth.x500.X500Principal(aDN);
			return aDN;
		} catch (IllegalArgumentException e) {
			return "CN=" + aDN.replace(",", "\\,");
		}
	}

	// ---------------------------------------------------------------- tree text

	/**
	 * Certificates of a media as tree text: a record a line, values tab separated.
	 * searchFlag: 0 root CAs, 1 other CAs (media 1), 2 user certificates. valueFlag 14: only
	 * certificates whose subject DN, policy OID or serial is the search value; 24: also of the
	 * issuer RDN. level 5: list rows (state, policy, subject, issuer, expiry, from, to, subject); else detail rows
	 * (state, version, serial, signature algorithm, issuer, from, to, subject, key, policy, key usage).
	 */
	public static String getCertTree(int aMediaID, int aSearchFlag, int aValueFlag, int aLevel, String aSearch, String aIssuerRDN) {
		List<Entry> entries;
		if (aMediaID == MEDIA_CA) {
			entries = new ArrayList<Entry>();
			for (Entry e : listCACerts()) {
				boolean root = e.cert.getSubjectX500Principal().equals(e.cert.getIssuerX500Principal());
				if ((aSearchFlag == 0) == root)
					entries.add(e);
			}
		} else {
			entries = listUserCerts(aMediaID);
		}
		StringBuilder sb = new StringBuilder();
		for (Entry e : entries) {
			if ((aValueFlag == 14 || aValueFlag == 24) && aSearch != null && aSearch.length() > 0) {
				if (!sameDN(e.subjectDN(), aSearch) && !aSearch.equals(policyOf(e.cert))
						&& !aSearch.equalsIgnoreCase(e.cert.getSerialNumber().toString(16)))
					continue;
			}
			if (aValueFlag == 24 && aIssuerRDN != null && aIssuerRDN.length() > 0
					&& !e.cert.getIssuerX500Principal().getName().toLowerCase(Locale.ROOT).contains(aIssuerRDN.toLowerCase(Locale.ROOT)))
				continue;
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(aLevel == 5 ? listRecord(e.cert) : detailRecord(e.cert));
		}
		return sb.toString();
	}

	/** The list row also carries validity and the subject at the places of the detail row (5-7). */
	public static String listRecord(X509Certificate aCert) {
		return join(state(aCert), policyOf(aCert), aCert.getSubjectX500Principal().getName(),
				cn(aCert.getIssuerX500Principal().getName()), day(aCert.getNotAfter()),
				time(aCert.getNotBefore()), time(aCert.getNotAfter()), aCert.getSubjectX500Principal().getName());
	}

	public static String detailRecord(X509Certificate aCert) {
		String key = aCert.getPublicKey().getAlgorithm();
		if (aCert.getPublicKey() instanceof RSAPublicKey)
			key += "(" + ((RSAPublicKey) aCert.getPublicKey()).getModulus().bitLength() + ")";
		StringBuilder usage = new StringBuilder();
		boolean[] ku = aCert.getKeyUsage();
		String[] names = { "digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign" };
		for (int i = 0; ku != null && i < names.length && i < ku.length; i++)
			if (ku[i])
				usage.append(usage.length() > 0 ? ", " : "").append(names[i]);
		return join(state(aCert), "V" + aCert.getVersion(), aCert.getSerialNumber().toString(16), aCert.getSigAlgName(),
				aCert.getIssuerX500Principal().getName(), time(aCert.getNotBefore()), time(aCert.getNotAfter()),
				aCert.getSubjectX500Principal().getName(), key, policyOf(aCert), usage.toString());
	}

	/** 0 valid, 1 expires within 30 days, 2 expired. */
	static String state(X509Certificate aCert) {
		long now = System.currentTimeMillis();
		if (aCert.getNotAfter().getTime() < now)
			return "2";
		return aCert.getNotAfter().getTime() - now < 30L * 24 * 3600 * 1000 ? "1" : "0";
	}

	/** The first certificate policy OID, "" when there is none. */
	public static String policyOf(X509Certificate aCert) {
		try {
			byte[] ext = aCert.getExtensionValue("2.5.29.32");
			if (ext == null)
				return "";
			org.bouncycastle.asn1.x509.CertificatePolicies p = org.bouncycastle.asn1.x509.CertificatePolicies.getInstance(
					org.bouncycastle.asn1.ASN1OctetString.getInstance(ext).getOctets());
			return p.getPolicyInformation()[0].getPolicyIdentifier().getId();
		} catch (Exception e) {
			return "";
		}
	}

	private static String cn(String aDN) {
		for (String p : aDN.split(","))
			if (p.trim().toUpperCase(Locale.ROOT).startsWith("CN="))
				return p.trim().substring(3);
		return aDN;
	}

	private static String day(Date aDate) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(aDate);
	}

	private static String time(Date aDate) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(aDate);
	}

	private static String join(String... aValues) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < aValues.length; i++)
			sb.append(i > 0 ? "\t" : "").append(aValues[i] == null ? "" : aValues[i].replace('\t', ' ').replace('\n', ' '));
		return sb.toString();
	}

	// ---------------------------------------------------------------- keys and passwords

	/** The private key of a certificate opened with its password; null and the error set when it fails. */
	public static PrivateKeyInfo openKey(Entry aEntry, byte[] aPassword) {
		if (aEntry == null)
			return null;
		if (aPassword == null) {
			fail(ERR_WRONG_PASSWORD);
			return null;
		}
		try {
			PrivateKeyInfo key = CoreKeys.decryptKey(Files.readAllBytes(aEntry.file("signPri.key").toPath()), aPassword);
			if (key == null || !CoreKeys.matches(key, aEntry.cert)) {
				fail(ERR_WRONG_PASSWORD);
				return null;
			}
			return key;
		} catch (IOException e) {
			fail(ERR_IO);
			return null;
		}
	}

	/**
	 * Opens what the secure keypad handed over (TransKeyUtil passes b_2.l of the keypad's cipher
	 * data): the typed bytes as hex, bound to the random value of the input session. Null when it
	 * is not that.
	 */
	public static byte[] decryptKeypadData(byte[] aRandomValue, String aEncryptedData) {
		if (aRandomValue == null || aEncryptedData == null || aEncryptedData.length() == 0 || aEncryptedData.length() % 2 != 0)
			return null;
		try {
			byte[] data = new byte[aEncryptedData.length() / 2];
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) Integer.parseInt(aEncryptedData.substring(2 * i, 2 * i + 2), 16);
			return data;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static byte[] keypad(byte[] aRandom, String aEnc) {
		byte[] pw = decryptKeypadData(aRandom, aEnc);
		if (pw == null)
			fail(ERR_WRONG_PASSWORD);
		return pw;
	}

	private static byte[] bytes(String aPassword) {
		return aPassword == null ? null : aPassword.getBytes();
	}

	public static int verifyPassword(int aMediaID, int aOption, String aSubjectDN, byte[] aPassword) {
		return openKey(findCert(aMediaID, aSubjectDN), aPassword) != null ? 0 : mLastError;
	}

	public static int verifyPasswordWithKDF(int aMediaID, String aSubjectDN, byte[] aRandom, String aEncPassword) {
		byte[] pw = keypad(aRandom, aEncPassword);
		return pw == null ? ERR_WRONG_PASSWORD : verifyPassword(aMediaID, 14, aSubjectDN, pw);
	}

	public static int verifyPasswordWithIssuerRDNWithKDF(int aMediaID, String aSubjectDN, String aIssuerRDN, byte[] aRandom, String aEncPassword) {
		return verifyPasswordWithKDF(aMediaID, aSubjectDN, aRandom, aEncPassword);
	}

	public static int verifyPasswordOrigin(int aMediaID, int aOption, String aSubjectDN, byte[] aPassword) {
		return verifyPassword(aMediaID, aOption, aSubjectDN, aPassword);
	}

	public static int verifyPasswordOriginWithKDF(int aMediaID, String aSubjectDN, byte[] aRandom, String aEncPassword) {
		return verifyPasswordWithKDF(aMediaID, aSubjectDN, aRandom, aEncPassword);
	}

	public static int verifyPasswordOriginWithIssuerRDNWithKDF(int aMediaID, String aSubjectDN, String aIssuerRDN, byte[] aRandom, String aEncPassword) {
		return verifyPasswordWithKDF(aMediaID, aSubjectDN, aRandom, aEncPassword);
	}

	public static int changeCertPassword(int aMediaID, String aSubjectDN, byte[] aOldPassword, byte[] aNewPassword) {
		Entry e = findCert(aMediaID, aSubjectDN);
		PrivateKeyInfo key = openKey(e, aOldPassword);
		if (key == null)
			return mLastError;
		if (aNewPassword == null || aNewPassword.length == 0)
			return fail(ERR_INVALID_ARGUMENT);
		try {
			write(e.file("signPri.key"), CoreKeys.encryptKey(key, aNewPassword));
			File km = e.file("kmPri.key");
			if (km.exists()) {
				PrivateKeyInfo kmKey = CoreKeys.decryptKey(Files.readAllBytes(km.toPath()), aOldPassword);
				if (kmKey != null)
					write(km, CoreKeys.encryptKey(kmKey, aNewPassword));
			}
			return 0;
		} catch (Exception ex) {
			return fail(ERR_IO);
		}
	}

	public static int changeCertPasswordWithKDF(int aMediaID, String aSubjectDN, byte[] aRandom, String aEncOld, String aEncNew) {
		byte[] oldPw = keypad(aRandom, aEncOld);
		byte[] newPw = keypad(aRandom, aEncNew);
		return oldPw == null || newPw == null ? ERR_WRONG_PASSWORD : changeCertPassword(aMediaID, aSubjectDN, oldPw, newPw);
	}

	public static int changeCertPasswordWithIssuerRDNWithKDF(int aMediaID, String aSubjectDN, String aIssuerRDN, byte[] aRandom, String aEncOld, String aEncNew) {
		return changeCertPasswordWithKDF(aMediaID, aSubjectDN, aRandom, aEncOld, aEncNew);
	}

	/** 0 when the certificate has its key file beside it. */
	public static int checkValidCertPair(int aMediaID, String aSubjectDN) {
		Entry e = findCert(aMediaID, aSubjectDN);
		if (e == null)
			return mLastError;
		return e.file("signPri.key").isFile() ? 0 : fail(ERR_NO_CERTIFICATE);
	}

	// ---------------------------------------------------------------- VID

	/**
	 * Checks that the identity number belongs to the certificate's owner: the VID in the
	 * certificate is SHA-256(SHA-256(DER SEQUENCE {PrintableString idn, BIT STRING random})) with
	 * the random kept in the private key.
	 */
	public static int verifyCertOwner(int aMediaID, int aOption, String aSubjectDN, byte[] aPassword, byte[] aIdn) {
		Entry e = findCert(aMediaID, aSubjectDN);
		PrivateKeyInfo key = openKey(e, aPassword);
		if (key == null)
			return mLastError;
		byte[] random = CoreKeys.getVidRandom(key);
		byte[] vid = getVid(e.cert);
		if (random == null || vid == null || aIdn == null)
			return fail(ERR_NO_VID);
		return Arrays.equals(vid, makeVid(new String(aIdn), random)) ? 0 : fail(ERR_NO_VID);
	}

	public static int verifyCertOwnerWithKDF(int aMediaID, String aSubjectDN, byte[] aRandom, String aEncPassword, String aEncIdn) {
		byte[] pw = keypad(aRandom, aEncPassword);
		byte[] idn = keypad(aRandom, aEncIdn);
		return pw == null || idn == null ? mLastError : verifyCertOwner(aMediaID, 14, aSubjectDN, pw, idn);
	}

	public static int verifyCertOwnerWithIssuerRDNWithKDF(int aMediaID, String aSubjectDN, String aIssuerRDN, byte[] aRandom, String aEncPassword, String aEncIdn) {
		return verifyCertOwnerWithKDF(aMediaID, aSubjectDN, aRandom, aEncPassword, aEncIdn);
	}

	public static int verifyCertOwnerOrigin(int aMediaID, int aOption, String aSubjectDN, byte[] aPassword, byte[] aIdn) {
		return verifyCertOwner(aMediaID, aOption, aSubjectDN, aPassword, aIdn);
	}

	public static int verifyCertOwnerOriginWithKDF(int aMediaID, String aSubjectDN, byte[] aRandom, String aEncPassword, String aEncIdn) {
		return verifyCertOwnerWithKDF(aMediaID, aSubjectDN, aRandom, aEncPassword, aEncIdn);
	}

	public static int verifyCertOwnerOriginWithIssuerRDNWithKDF(int aMediaID, String aSubjectDN, String aIssuerRDN, byte[] aRandom, String aEncPassword, String aEncIdn) {
		return verifyCertOwnerWithKDF(aMediaID, aSubjectDN, aRandom, aEncPassword, aEncIdn);
	}

	public static byte[] makeVid(String aIdn, byte[] aRandom) {
		try {
			byte[] der = new org.bouncycastle.asn1.DERSequence(CoreKeys.vector(
					new org.bouncycastle.asn1.DERPrintableString(aIdn), new org.bouncycastle.asn1.DERBitString(aRandom))).getEncoded();
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return md.digest(md.digest(der));
		} catch (Exception e) {
			return null;
		}
	}

	/** The virtual ID in the certificate's subjectAltName (the last OCTET STRING of its otherName). */
	public static byte[] getVid(X509Certificate aCert) {
		try {
			byte[] ext = aCert.getExtensionValue("2.5.29.17");
			if (ext == null)
				return null;
			byte[] san = org.bouncycastle.asn1.ASN1OctetString.getInstance(ext).getOctets();
			byte[][] found = new byte[1][];
			findOctets(org.bouncycastle.asn1.ASN1Primitive.fromByteArray(san), found);
			return found[0];
		} catch (Exception e) {
			return null;
		}
	}

	private static void findOctets(org.bouncycastle.asn1.ASN1Encodable aObj, byte[][] aFound) {
		org.bouncycastle.asn1.ASN1Primitive p = aObj.toASN1Primitive();
		if (p instanceof org.bouncycastle.asn1.ASN1OctetString)
			aFound[0] = ((org.bouncycastle.asn1.ASN1OctetString) p).getOctets();
		else if (p instanceof org.bouncycastle.asn1.ASN1Sequence)
			for (org.bouncycastle.asn1.ASN1Encodable e : (org.bouncycastle.asn1.ASN1Sequence) p)
				findOctets(e, aFound);
		else if (p instanceof org.bouncycastle.asn1.ASN1TaggedObject)
			findOctets(((org.bouncycastle.asn1.ASN1TaggedObject) p).getBaseObject(), aFound);
	}

	// ---------------------------------------------------------------- import, export, copy, delete

	/** Stores a certificate (and its key, and the KM pair if given) on a media; 0 or -1. */
	public static int storeCert(int aMediaID, byte[] aCert, byte[] aKey, byte[] aKmCert, byte[] aKmKey) {
		File root = mediaDir(aMediaID);
		if (root == null || aMediaID == MEDIA_CA) {
			fail(ERR_NO_MEDIA);
			return -1;
		}
		try {
			X509Certificate cert = CoreKeys.readCert(aCert);
			String ca = cn(cert.getIssuerX500Principal().getName()).replaceAll("[^A-Za-z0-9._-]", "_");
			File dir = new File(new File(new File(root, ca), "USER"), cert.getSubjectX500Principal().getName().replace('/', '_'));
			if (!dir.isDirectory() && !dir.mkdirs())
				throw new IOException("mkdir " + dir);
			write(new File(dir, "signCert.der"), aCert);
			if (aKey != null)
				write(new File(dir, "signPri.key"), aKey);
			if (aKmCert != null && aKmKey != null) {
				write(new File(dir, "kmCert.der"), aKmCert);
				write(new File(dir, "kmPri.key"), aKmKey);
			}
			return 0;
		} catch (Exception e) {
			fail(e instanceof IOException ? ERR_IO : ERR_INVALID_ARGUMENT);
			return -1;
		}
	}

	private static byte[] read(String aPath) throws IOException {
		return aPath == null ? null : Files.readAllBytes(new File(aPath).toPath());
	}

	public static void write(File aFile, byte[] aData) throws IOException {
		try (FileOutputStream out = new FileOutputStream(aFile)) {
			out.write(aData);
		}
	}

	public static int importCert(int aMediaID, String aSubjectDN, String aPassword, String aNewSubjectDN,
			String aCertFile, String aKeyFile, String aKmCertFile, String aKmKeyFile) {
		try {
			return storeCert(aMediaID, read(aCertFile), read(aKeyFile), read(aKmCertFile), read(aKmKeyFile));
		} catch (IOException e) {
			fail(ERR_IO);
			return -1;
		}
	}

	public static int importCertWithKDF(int aMediaID, byte[] aSalt, String aSubjectDN, String aPassword, String aNewSubjectDN,
			String aCertFile, String aKeyFile, String aKmCertFile, String aKmKeyFile) {
		return importCert(aMediaID, aSubjectDN, aPassword, aNewSubjectDN, aCertFile, aKeyFile, aKmCertFile, aKmKeyFile);
	}

	/** Imports and returns the subject DN of the certificate, "" when it fails. */
	public static String importCertSubjectDN(int aMediaID, String aPassword, String aNewSubjectDN, String aCertFile, String aKeyFile) {
		try {
			byte[] cert = read(aCertFile);
			if (storeCert(aMediaID, cert, read(aKeyFile), null, null) != 0)
				return "";
			return CoreKeys.readCert(cert).getSubjectX500Principal().getName();
		} catch (Exception e) {
			fail(ERR_IO);
			return "";
		}
	}

	/** DER files given by path; the callers pass the two paths in the 3rd and 4th or the 5th and 6th place. */
	public static int importCertificateWithDer(int aMediaID, String aSubjectDN, String aPassword, String aNewSubjectDN,
			String aCertFile, String aKeyFile, int aOption) {
		String cert = aCertFile != null ? aCertFile : aPassword;
		String key = aKeyFile != null ? aKeyFile : aNewSubjectDN;
		return importCert(aMediaID, aSubjectDN, null, null, cert, key, null, null);
	}

	public static int importCertificateWithDerWithKDF(int aMediaID, byte[] aSalt, String aSubjectDN, String aPassword, String aNewSubjectDN,
			String aCert, String aKey, int aOption) {
		return importCertificateWithDer(aMediaID, aSubjectDN, aPassword, aNewSubjectDN, aCert, aKey, aOption);
	}

	/** Exports certificate and key as a PKCS#12 file protected by the new password. */
	public static int exportCert(int aMediaID, String aSubjectDN, byte[] aPassword, byte[] aNewPassword, String aPath) {
		Entry e = findCert(aMediaID, aSubjectDN);
		PrivateKeyInfo key = openKey(e, aPassword);
		if (key == null)
			return mLastError;
		try {
			char[] pw = new String(aNewPassword).toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, null);
			ks.setKeyEntry("sign", CoreKeys.toPrivateKey(key), pw, new Certificate[] { e.cert });
			try (FileOutputStream out = new FileOutputStream(aPath)) {
				ks.store(out, pw);
			}
			return 0;
		} catch (Exception ex) {
			return fail(ERR_IO);
		}
	}

	public static int exportCertWithKDF(int aMediaID, String aSubjectDN, byte[] aRandom, String aEncPassword, String aPath, String aDistinct) {
		byte[] pw = keypad(aRandom, aEncPassword);
		return pw == null ? mLastError : exportCert(aMediaID, aSubjectDN, pw, pw, aPath);
	}

	/** Copies a certificate to another media once its password opens it. 0 when done. */
	public static int saveCert(String aSubjectDN, byte[] aPassword, int aSrcMediaID, int aOption, int aFlag, int aDstMediaID) {
		Entry e = findCert(aSrcMediaID, aSubjectDN);
		if (openKey(e, aPassword) == null)
			return mLastError;
		try {
			byte[] km = e.file("kmCert.der").isFile() ? Files.readAllBytes(e.file("kmCert.der").toPath()) : null;
			byte[] kmKey = e.file("kmPri.key").isFile() ? Files.readAllBytes(e.file("kmPri.key").toPath()) : null;
			return storeCert(aDstMediaID, e.cert.getEncoded(), Files.readAllBytes(e.file("signPri.key").toPath()), km, kmKey) == 0 ? 0 : mLastError;
		} catch (Exception ex) {
			return fail(ERR_IO);
		}
	}

	public static int deleteCertificateWithSubjectDN(int aMediaID, int aLength, String aSubjectDN) {
		Entry e = findCert(aMediaID, aSubjectDN);
		if (e == null)
			return mLastError;
		File[] files = e.dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		return e.dir.delete() ? 0 : fail(ERR_IO);
	}

	/** Deletes the certificate one of the names is the subject of, the other (if any) in its issuer. */
	public static int deleteCertificate(int aMediaID, int aOption, String aName1, String aName2) {
		for (Entry e : listUserCerts(aMediaID)) {
			String issuer = e.cert.getIssuerX500Principal().getName().toLowerCase(Locale.ROOT);
			if ((sameDN(e.subjectDN(), aName1) && (empty(aName2) || issuer.contains(aName2.toLowerCase(Locale.ROOT))))
					|| (sameDN(e.subjectDN(), aName2) && (empty(aName1) || issuer.contains(aName1.toLowerCase(Locale.ROOT)))))
				return deleteCertificateWithSubjectDN(aMediaID, 0, e.subjectDN());
		}
		return fail(ERR_NO_CERTIFICATE);
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static byte[] raw(int aMediaID, String aSubjectDN, String aName) {
		Entry e = findCert(aMediaID, aSubjectDN);
		try {
			return e != null && e.file(aName).isFile() ? Files.readAllBytes(e.file(aName).toPath()) : new byte[0];
		} catch (IOException ex) {
			fail(ERR_IO);
			return new byte[0];
		}
	}

	public static byte[] getExportRawSignCert(int aMediaID, String aSubjectDN) {
		return raw(aMediaID, aSubjectDN, "signCert.der");
	}

	public static byte[] getExportRawSignKey(int aMediaID, String aSubjectDN) {
		return raw(aMediaID, aSubjectDN, "signPri.key");
	}

	public static byte[] getExportRawKmCert(int aMediaID, String aSubjectDN) {
		return raw(aMediaID, aSubjectDN, "kmCert.der");
	}

	public static byte[] getExportRawKmKey(int aMediaID, String aSubjectDN) {
		return raw(aMediaID, aSubjectDN, "kmPri.key");
	}

	// ---------------------------------------------------------------- CA certificates

	/** Adds a CA certificate (PEM, Base64 or hex DER) to the CA media under a name. */
	public static int putCACert(int aMediaID, String aCert, String aName) {
		File dir = mediaDir(MEDIA_CA);
		if (dir == null)
			return fail(ERR_NOT_INITIALIZED);
		try {
			byte[] der = decodeCert(aCert);
			CoreKeys.readCert(der);
			if (!dir.isDirectory() && !dir.mkdirs())
				return fail(ERR_IO);
			String name = empty(aName) ? hex(MessageDigest.getInstance("SHA-1").digest(der)) : aName.replaceAll("[^A-Za-z0-9._-]", "_");
			write(new File(dir, name + ".der"), der);
			return 0;
		} catch (Exception e) {
			return fail(ERR_INVALID_ARGUMENT);
		}
	}

	public static byte[] decodeCert(String aText) {
		String t = aText.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		if (t.matches("[0-9a-fA-F]+") && t.length() % 2 == 0) {
			byte[] b = new byte[t.length() / 2];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
			return b;
		}
		return java.util.Base64.getDecoder().decode(t);
	}

	public static String hex(byte[] aData) {
		StringBuilder sb = new StringBuilder();
		for (byte b : aData)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** The SHA-1 fingerprint of a root CA certificate of the given subject, "" when there is none. */
	public static String verifyRootCaCert(int aMediaID, int aOption, String aSubjectRDN) {
		for (Entry e : listCACerts()) {
			if (sameDN(e.subjectDN(), aSubjectRDN)) {
				try {
					e.cert.verify(e.cert.getPublicKey());
					return hex(MessageDigest.getInstance("SHA-1").digest(e.cert.getEncoded()));
				} catch (Exception ex) {
					fail(ERR_VERIFY);
					return "";
				}
			}
		}
		fail(ERR_NO_CERTIFICATE);
		return "";
	}

	/** Checks a user certificate: in its validity and signed by a CA certificate of the core. */
	public static int verifyCert(int aMediaID, int aKeySelector, String aSubjectDN, int aIsGPKI) {
		Entry e = findCert(aMediaID, aSubjectDN);
		if (e == null)
			return mLastError;
		try {
			e.cert.checkValidity();
		} catch (Exception ex) {
			return fail(ERR_EXPIRED);
		}
		for (Entry ca : listCACerts()) {
			if (!ca.cert.getSubjectX500Principal().equals(e.cert.getIssuerX500Principal()))
				continue;
			try {
				e.cert.verify(ca.cert.getPublicKey());
				return 0;
			} catch (Exception ignore) {
			}
		}
		return fail(ERR_VERIFY);
	}

	// ---------------------------------------------------------------- PKCS#11 token

	/** No PKCS#11 token is attached: login fails. */
	public static int loginPKCS11(String aProvider, String aPassword) {
		return fail(ERR_NO_MEDIA);
	}

	public static int changeSoftwareTokenPIN(String aOldPin, String aNewPin) {
		return fail(ERR_NO_MEDIA);
	}

	public static int initSoftwareToken() {
		return fail(ERR_NO_MEDIA);
	}
}
