package app.pattern;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.codec.HexCodec;
import error.CryptoAlgorithmException;

/**
 * Keys of the pattern secret. input[0] is the grid order KeyDeriveTask derived from the user,
 * input[1] the pattern drawn: the long token is the AES key over the stored secrets, the short
 * token the password of a replicated key, and the result key binds the auth content, the pattern
 * and this device.
 */
public final class KeyDerivation {

    private KeyDerivation() {
    }

    /** String hider: hands its argument back. */
    public static String decodeString(String input) {
        return input;
    }

    public static byte[] buildLongToken(byte[][] input) throws CryptoAlgorithmException {
        return sha256(input[0], input[1]);
    }

    public static byte[] buildShortToken(byte[][] input) throws CryptoAlgorithmException {
        byte[] hash = sha256(input[1], input[0]);
        byte[] head = new byte[8];
        System.arraycopy(hash, 0, head, 0, head.length);
        return HexCodec.encode(head).getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] deriveKeyBytes(Context context, String authContent, byte[] pattern) throws CryptoAlgorithmException {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return sha256(authContent.getBytes(StandardCharsets.UTF_8), pattern, String.valueOf(device).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] sha256(byte[]... parts) throws CryptoAlgorithmException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new CryptoAlgorithmException(e.getMessage());
        }
    }
}
