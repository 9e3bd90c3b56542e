package com.nortevia.xecure.yessign;

/** Base64 text of the exchange with the CA app (standard alphabet, no line breaks). */
public class Base64 {

	public static String encodeToString(byte[] aData) {
		return java.util.Base64.getEncoder().encodeToString(aData);
	}

	/** @throws IllegalArgumentException when the text is not Base64 */
	public static byte[] decode(String aText) {
		return java.util.Base64.getDecoder().decode(aText.replaceAll("\\s", ""));
	}
}
