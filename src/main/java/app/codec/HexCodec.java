package app.codec;

import app.hex.Hex;
import app.hex.HexEncoder;

/** Hex text of bytes and back, over the app.hex codec. */
public final class HexCodec {

    private HexCodec() {
    }

    public static String encode(byte[] data) {
        return Hex.encodeToString(data);
    }

    public static byte[] decode(String hex) {
        return HexEncoder.decode(hex);
    }
}
