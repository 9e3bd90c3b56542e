package com.selvetra.ks;

/**
 * Base of KSPkcs7Util. hashType selects the digest of PKCS#1 v1.5 signatures library-wide:
 * KSPkcs1.DIGEST_SHA1 or KSPkcs1.DIGEST_SHA2 (the default).
 */
public class KSPkcs7 {
	public static int hashType = KSPkcs1.DIGEST_SHA2;
}
