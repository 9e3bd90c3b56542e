package encoding;

import android.util.Base64;

/** Text encoding of key bytes for the page. */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
