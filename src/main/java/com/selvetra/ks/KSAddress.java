package com.selvetra.ks;

/**
 * String hider of the library; the hidden values are not restored, so it hands its argument back.
 */
public final class KSAddress {

	public static String decodeString(String s) {
		return s;
	}
}
