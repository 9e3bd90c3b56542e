package com.selvetra.ks;

/**
 * Hexadecimal text of byte arrays.
 */
public final class KSHex {

	private static final char[] LOWER = "0123456789abcdef".toCharArray();

	public static String encodeLower(byte[] data) {
		if (data == null) {
			return null;
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = LOWER[(data[i] >>> 4) & 0x0F];
			out[2 * i + 1] = LOWER[data[i] & 0x0F];
		}
		return new String(out);
	}

	/** Upper or lower case; null for null. */
	public static byte[] decode(String hex) {
		if (hex == null) {
			return null;
		}
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not a hex digit at " + (2 * i));
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
