/*
 * Computes MD5 digests of strings or byte arrays and returns them as 32-character lowercase hex
 * strings.
 */
package app.bridge;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5String(String input) {
        String md5 = null;
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // it.
        md5 = md5Bytes(input.getBytes());
        return md5;
    }

    public static String md5Bytes(byte[] bytes) {
        String md5 = null;
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte messageDigest[] = digest.digest();

            // Create Hex String
            BigInteger bigInt = new BigInteger(1, messageDigest);
            // Signum 1 reads the digest as a positive number, and BigInteger drops leading zeros:
            // a digest starting with byte 0x0a yields 31 digits and the loop adds one "0".
            md5 = bigInt.toString(16);

            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

        } catch (NoSuchAlgorithmException e) {
            // Null is returned if the MD5 algorithm is unavailable.
            LogUtil.logException(e);
        }
        return md5;
    }
}
