package com.quarira.transkey;

import com.selvetra.ks.KSException;
import com.selvetra.ks.KSHex;
import com.selvetra.ks.KSSeed;

import java.security.MessageDigest;

/**
 * Stand-in for the secure keypad SDK's result cipher. The keypad stand-in (TransKeyActivity)
 * encrypts what was typed with SEED-CBC under the session's secure key (zero IV, zero padding)
 * and returns it as hex; o sets the key, k/l/m decrypt. A key that is not 16 bytes is reduced to
 * the first 16 bytes of its SHA-256.
 */
public class b_2 {

	private byte[] key;

	public b_2(String algorithm) {
		if (!"SEED".equals(algorithm)) {
			throw new IllegalArgumentException(algorithm);
		}
	}

	/** Sets the secure key. */
	public void o(byte[] secureKey) {
		key = normalize(secureKey);
	}

	static byte[] normalize(byte[] k) {
		if (k == null || k.length == 16) {
			return k;
		}
		try {
			byte[] out = new byte[16];
			System.arraycopy(MessageDigest.getInstance("SHA-256").digest(k), 0, out, 0, 16);
			return out;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Encrypts data for a keypad result: hex of SEED-CBC with zero padding. */
	public String encrypt(byte[] data) throws KSException {
		byte[] padded = new byte[(data.length / 16 + 1) * 16];
		System.arraycopy(data, 0, padded, 0, data.length);
		return KSHex.encodeLower(new KSSeed().CBCEncrypt(padded, new byte[16], key));
	}

	private byte[] decrypt(String hex) throws KSException {
		if (key == null || hex == null) {
			throw new KSException(KSException.FAIL_TRANSKEY_DECRYPT);
		}
		return new KSSeed().CBCDecrypt(KSHex.decode(hex), new byte[16], key);
	}

	private static int length(byte[] plain) {
		int n = 0;
		while (n < plain.length && plain[n] != 0) {
			n++;
		}
		return n;
	}

	/** Decrypts into out (the typed length); false when it cannot. */
	public boolean k(String hex, byte[] out) {
		try {
			byte[] plain = decrypt(hex);
			if (out.length > plain.length) {
				return false;
			}
			System.arraycopy(plain, 0, out, 0, out.length);
			java.util.Arrays.fill(plain, (byte) 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The decrypted data as hex. */
	public String l(String hex) {
		try {
			byte[] plain = decrypt(hex);
			byte[] data = new byte[length(plain)];
			System.arraycopy(plain, 0, data, 0, data.length);
			return KSHex.encodeLower(data);
		} catch (Exception e) {
			return null;
		}
	}

	/** The decrypted data as text. */
	public String m(String hex) {
		try {
			byte[] plain = decrypt(hex);
			return new String(plain, 0, length(plain));
		} catch (Exception e) {
			return null;
		}
	}
}
