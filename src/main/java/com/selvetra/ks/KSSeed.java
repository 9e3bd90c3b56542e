package com.selvetra.ks;

import app.crypto.SeedCore;
import app.exception.CryptoException;

/**
 * SEED (KISA, RFC 4269) in CBC mode without padding, on the shared SEED block core.
 */
public final class KSSeed {

	private static final int BLOCK = 16;

	private SeedCore init(byte[] data, byte[] iv, byte[] key) throws KSException {
		if (data == null || iv == null || key == null || iv.length != BLOCK || key.length != BLOCK
				|| data.length % BLOCK != 0) {
			throw new KSException(KSException.FAIL_PKCS_ETC, "SEED: invalid key, iv or data length");
		}
		SeedCore core = new SeedCore();
		try {
			core.setKey(key);
		} catch (CryptoException e) {
			throw new KSException(KSException.FAIL_PKCS_ETC, e.getMessage());
		}
		return core;
	}

	public byte[] CBCEncrypt(byte[] data, byte[] iv, byte[] key) throws KSException {
		SeedCore core = init(data, iv, key);
		byte[] out = new byte[data.length];
		byte[] chain = iv.clone();
		byte[] block = new byte[BLOCK];
		try {
			for (int off = 0; off < data.length; off += BLOCK) {
				for (int i = 0; i < BLOCK; i++) {
					block[i] = (byte) (data[off + i] ^ chain[i]);
				}
				core.encryptBlock(block, 0, out, off);
				System.arraycopy(out, off, chain, 0, BLOCK);
			}
		} catch (CryptoException e) {
			throw new KSException(KSException.FAIL_PKCS_ETC, e.getMessage());
		}
		return out;
	}

	public byte[] CBCDecrypt(byte[] data, byte[] iv, byte[] key) throws KSException {
		SeedCore core = init(data, iv, key);
		byte[] out = new byte[data.length];
		byte[] chain = iv.clone();
		try {
			for (int off = 0; off < data.length; off += BLOCK) {
				core.decryptBlock(data, off, out, off);
				for (int i = 0; i < BLOCK; i++) {
					out[off + i] ^= chain[i];
				}
				System.arraycopy(data, off, chain, 0, BLOCK);
			}
		} catch (CryptoException e) {
			throw new KSException(KSException.FAIL_PKCS_ETC, e.getMessage());
		}
		return out;
	}
}
