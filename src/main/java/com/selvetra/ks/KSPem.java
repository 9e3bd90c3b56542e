package com.selvetra.ks;

/**
 * PEM armour (RFC 7468): Base64 in 64-character lines between BEGIN and END lines.
 */
public final class KSPem {

	public static String encode(String type, byte[] der) {
		String b64 = new String(KSBase64.encode(der));
		StringBuilder sb = new StringBuilder("-----BEGIN ").append(type).append("-----\n");
		for (int i = 0; i < b64.length(); i += 64) {
			sb.append(b64, i, Math.min(b64.length(), i + 64)).append('\n');
		}
		return sb.append("-----END ").append(type).append("-----\n").toString();
	}

	/** The DER of the first PEM block, or of the whole text when it has no armour. */
	public static byte[] decode(String pem) throws KSException {
		int begin = pem.indexOf("-----BEGIN ");
		String body = pem;
		if (begin >= 0) {
			int start = pem.indexOf('\n', begin);
			int end = pem.indexOf("-----END ", begin);
			if (start < 0 || end < start) {
				throw new KSException(KSException.FAIL_CERT_INVALID_INPUT);
			}
			body = pem.substring(start + 1, end);
		}
		try {
			return KSBase64.decode(body.trim());
		} catch (IllegalArgumentException e) {
			throw new KSException(KSException.FAIL_CERT_INVALID_INPUT);
		}
	}
}
