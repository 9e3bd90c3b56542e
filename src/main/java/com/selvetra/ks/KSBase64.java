package com.selvetra.ks;

/**
 * Base64 (RFC 4648) without line breaks.
 */
public final class KSBase64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	/** Ignores white space. */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
