package app.hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Hex codec (lower case out, either case in). */
public class HexEncoder implements Encoder {

    private static final byte[] DIGITS = "0123456789abcdef".getBytes();

    @Override
    public int encode(byte[] dta, int off, int len, OutputStream ous) throws IOException {
        for (int i = off; i < off + len; i++) {
            ous.write(DIGITS[(dta[i] >> 4) & 0x0f]);
            ous.write(DIGITS[dta[i] & 0x0f]);
        }
        return len * 2;
    }

    public static byte[] encode(byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            new HexEncoder().encode(data, 0, data.length, bos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    /** Decodes a hex string; whitespace is skipped, anything else that is not hex is refused. */
    public static byte[] decode(String hex) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int high = -1;
        for (int i = 0; i < hex.length(); i++) {
            char c = hex.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            int v = Character.digit(c, 16);
            if (v < 0) {
                throw new IllegalArgumentException("invalid hex character: " + c);
            }
            if (high < 0) {
                high = v;
            } else {
                bos.write((high << 4) | v);
                high = -1;
            }
        }
        if (high >= 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        return bos.toByteArray();
    }
}
