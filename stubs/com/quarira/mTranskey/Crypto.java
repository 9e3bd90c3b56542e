package com.quarira.mTranskey;

import com.quarira.transkey.b_2;

/**
 * Stand-in for the older keypad SDK's result cipher: the same SEED decryption as the keypad
 * stand-in's b_2.
 */
public class Crypto {

	private final b_2 cipher = new b_2("SEED");

	public Crypto(String keyString) {
		if (keyString != null) {
			cipher.o(keyString.getBytes());
		}
	}

	public void setSecureKey(byte[] key) {
		cipher.o(key);
	}

	public String getDecryptCipherData(String cipherData) {
		return cipher.m(cipherData);
	}
}
