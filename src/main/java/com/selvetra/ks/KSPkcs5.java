package com.selvetra.ks;

/**
 * PKCS#5 key derivation.
 */
public final class KSPkcs5 {

	/** PBKDF2 with HMAC-SHA1 (RFC 8018). */
	public byte[] PBKDF2(byte[] password, byte[] salt, int iterations, int dkLen) throws KSException {
		if (password == null || salt == null || iterations < 1 || dkLen < 1) {
			throw new KSException(KSException.FAIL_PKCS_ETC, "PBKDF2: invalid input");
		}
		byte[] out = new byte[dkLen];
		int blocks = (dkLen + 19) / 20;
		for (int i = 1; i <= blocks; i++) {
			KSHmacSha mac = new KSHmacSha(password);
			mac.update(salt);
			mac.update(KSUtil.intToByte(i));
			byte[] u = mac.doFinal();
			byte[] t = u.clone();
			for (int c = 1; c < iterations; c++) {
				mac = new KSHmacSha(password);
				mac.update(u);
				u = mac.doFinal();
				for (int j = 0; j < t.length; j++) {
					t[j] ^= u[j];
				}
			}
			int off = (i - 1) * 20;
			System.arraycopy(t, 0, out, off, Math.min(20, dkLen - off));
		}
		return out;
	}

	/** PBKDF1 with SHA-1 (RFC 8018), at most 20 bytes. */
	public byte[] PBKDF1(byte[] password, byte[] salt, int iterations, int dkLen) throws KSException {
		if (password == null || salt == null || iterations < 1 || dkLen < 1 || dkLen > 20) {
			throw new KSException(KSException.FAIL_PKCS_ETC, "PBKDF1: invalid input");
		}
		app.codec.Sha1Digest sha = new app.codec.Sha1Digest();
		sha.update(password, 0, password.length);
		sha.update(salt, 0, salt.length);
		byte[] t = new byte[20];
		sha.doFinal(t, 0);
		for (int c = 1; c < iterations; c++) {
			t = sha.digest(t);
		}
		byte[] out = new byte[dkLen];
		System.arraycopy(t, 0, out, 0, dkLen);
		return out;
	}
}
