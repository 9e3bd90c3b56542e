package com.selvetra.ks;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 with the update/doFinal calls of the library's other digests.
 */
public final class KSSha2 {

	private final MessageDigest md;

	public KSSha2() {
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] in, int off, int len) {
		md.update(in, off, len);
	}

	public int doFinal(byte[] out, int off) {
		byte[] d = md.digest();
		System.arraycopy(d, 0, out, off, d.length);
		return d.length;
	}

	public byte[] digest(byte[] in) {
		return md.digest(in);
	}
}
