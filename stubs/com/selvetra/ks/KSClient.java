package com.selvetra.ks;

import java.security.MessageDigest;

/**
 * Stand-in for the CRL server client of the KS SDK (its key exchange is not in the repo). The
 * exchange here: keyInit sends a 16-byte client random, keyFinal takes the server random and
 * derives the session key SHA-256(client || server)[0..16]; encrypt is SEED-CBC with PKCS#5
 * padding and a zero IV under that key. keyFinal returns -100 for a short token so the caller
 * retries once.
 */
public final class KSClient {

	private byte[] clientRandom;
	private byte[] sessionKey;

	public byte[] keyInit() {
		clientRandom = new KSRand().getRandByte(16);
		return clientRandom.clone();
	}

	public int keyFinal(byte[] serverToken) throws Exception {
		if (clientRandom == null || serverToken == null || serverToken.length < 16) {
			return -100;
		}
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(clientRandom);
		md.update(serverToken);
		sessionKey = new byte[16];
		System.arraycopy(md.digest(), 0, sessionKey, 0, 16);
		return 0;
	}

	public byte[] encrypt(byte[] data) throws KSException {
		if (sessionKey == null) {
			throw new KSException(KSException.KS_FAIL_EXCHANGE_KEY);
		}
		return KSUtil.encryptSeed(data, new byte[16], sessionKey);
	}
}
