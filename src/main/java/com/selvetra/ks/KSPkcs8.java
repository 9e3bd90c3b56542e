package com.selvetra.ks;

/**
 * PKCS#8 EncryptedPrivateKeyInfo of the NPKI key files: SEED-CBC under seedCBCWithSHA1 (KISA
 * PBES1: PBKDF1-SHA1, key = DK[0..16], IV = SHA1(DK[16..20])[0..16]) or PBES2 (PBKDF2-HMAC-SHA1
 * with seedCBC). New files are written with seedCBCWithSHA1.
 */
public class KSPkcs8 {

	static final int ITERATIONS = 2048;

	/**
	 * Decrypts an encrypted key file. Returns null for a wrong password; throws KSException when
	 * the file is not an EncryptedPrivateKeyInfo of a supported scheme.
	 */
	public KSPrivateKeyInfo dEncryptedPrivateKeyInfo(byte[] der, byte[] pwd) throws KSException {
		if (der == null || pwd == null) {
			throw new KSException(KSException.FAIL_PKCS_DEC_PRIKEY);
		}
		int pos = KSDer.dSEQUENCE(der, 0).ret;
		int algStart = pos;
		KSDerType alg = KSDer.dSEQUENCE(der, pos);
		pos += alg.ret;
		KSDerType oid = KSDer.dOBJECTIDENTIFIER(der, pos);
		pos += oid.ret;
		byte[] key;
		byte[] iv;
		if (KSDer.byteCompare(oid.dest, KSOid.pbeWithSha1AndSeedCbc) == 0) {
			pos += KSDer.dSEQUENCE(der, pos).ret;
			KSDerType salt = KSDer.dOCTETSTRING(der, pos);
			pos += salt.ret;
			KSDerType iter = KSDer.dINTEGER(der, pos);
			byte[] dk = new KSPkcs5().PBKDF1(pwd, salt.dest, iter.num, 20);
			key = new byte[16];
			System.arraycopy(dk, 0, key, 0, 16);
			byte[] tail = new byte[4];
			System.arraycopy(dk, 16, tail, 0, 4);
			iv = new byte[16];
			System.arraycopy(new app.codec.Sha1Digest().digest(tail), 0, iv, 0, 16);
			KSUtil.removeBytes(dk);
		} else if (KSDer.byteCompare(oid.dest, KSOid.pbes2) == 0) {
			pos += KSDer.dSEQUENCE(der, pos).ret;
			pos += KSDer.dSEQUENCE(der, pos).ret;
			KSDerType kdf = KSDer.dOBJECTIDENTIFIER(der, pos);
			if (KSDer.byteCompare(kdf.dest, KSOid.pbkdf2) != 0) {
				throw new KSException(KSException.FAIL_PKCS_DEC_PRIKEY);
			}
			pos += kdf.ret;
			KSDerType kdfParams = KSDer.dSEQUENCE(der, pos);
			int kdfEnd = pos + kdfParams.ret + kdfParams.len;
			pos += kdfParams.ret;
			KSDerType salt = KSDer.dOCTETSTRING(der, pos);
			pos += salt.ret;
			KSDerType iter = KSDer.dINTEGER(der, pos);
			pos += iter.ret;
			if (pos < kdfEnd && der[pos] == KSDer.TAG_INTEGER) {
				pos += KSDer.dINTEGER(der, pos).ret;
			}
			if (pos < kdfEnd) {
				// only the default PRF, HMAC-SHA1, is supported
				throw new KSException(KSException.FAIL_PKCS_DEC_PRIKEY);
			}
			pos += KSDer.dSEQUENCE(der, pos).ret;
			KSDerType enc = KSDer.dOBJECTIDENTIFIER(der, pos);
			if (KSDer.byteCompare(enc.dest, KSOid.seedCbc) != 0) {
				throw new KSException(KSException.FAIL_PKCS_DEC_PRIKEY);
			}
			pos += enc.ret;
			iv = KSDer.dOCTETSTRING(der, pos).dest;
			key = new KSPkcs5().PBKDF2(pwd, salt.dest, iter.num, 16);
		} else {
			throw new KSException(KSException.FAIL_PKCS_DEC_PRIKEY);
		}
		pos = algStart + alg.ret + alg.len;
		byte[] encrypted = KSDer.dOCTETSTRING(der, pos).dest;
		byte[] plain = new KSSeed().CBCDecrypt(encrypted, iv, key);
		KSUtil.removeBytes(key);
		int padLen = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xFF;
		if (padLen < 1 || padLen > 16 || padLen > plain.length) {
			return null;
		}
		for (int i = plain.length - padLen; i < plain.length; i++) {
			if ((plain[i] & 0xFF) != padLen) {
				return null;
			}
		}
		byte[] info = new byte[plain.length - padLen];
		System.arraycopy(plain, 0, info, 0, info.length);
		KSUtil.removeBytes(plain);
		try {
			KSDerType seq = KSDer.dSEQUENCE(info, 0);
			if (seq.ret + seq.len != info.length) {
				return null;
			}
			return new KSPrivateKeyInfo(info);
		} catch (KSException | RuntimeException e) {
			return null;
		}
	}

	/** Encrypts a PKCS#1 RSAPrivateKey with its VID random into a new key file. */
	public byte[] EncryptedPrivateKeyInfo(byte[] derPrivateKey, byte[] pwd, byte[] random) throws KSException {
		byte[] info = new KSPrivateKeyInfo().EncodePrivateKeyInfo(derPrivateKey, random);
		byte[] salt = new KSRand().getRandByte(8);
		byte[] dk = new KSPkcs5().PBKDF1(pwd, salt, ITERATIONS, 20);
		byte[] key = new byte[16];
		System.arraycopy(dk, 0, key, 0, 16);
		byte[] tail = new byte[4];
		System.arraycopy(dk, 16, tail, 0, 4);
		byte[] iv = new byte[16];
		System.arraycopy(new app.codec.Sha1Digest().digest(tail), 0, iv, 0, 16);
		KSUtil.removeBytes(dk);
		int padLen = 16 - info.length % 16;
		byte[] padded = new byte[info.length + padLen];
		System.arraycopy(info, 0, padded, 0, info.length);
		for (int i = info.length; i < padded.length; i++) {
			padded[i] = (byte) padLen;
		}
		byte[] encrypted = new KSSeed().CBCEncrypt(padded, iv, key);
		KSUtil.removeBytes(key);
		KSUtil.removeBytes(padded);
		byte[] params = KSDer.SEQUENCE(KSDer.concat(KSDer.OCTETSTRING(salt), KSDer.INTEGER(ITERATIONS)));
		byte[] alg = KSDer.SEQUENCE(KSDer.concat(KSDer.encode(KSDer.TAG_OID, KSOid.pbeWithSha1AndSeedCbc), params));
		return KSDer.SEQUENCE(KSDer.concat(alg, KSDer.OCTETSTRING(encrypted)));
	}
}
