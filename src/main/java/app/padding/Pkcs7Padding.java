package app.padding;

import app.exception.CryptoException;
import java.util.Arrays;

/** PKCS#7 (and PKCS#5) padding: n bytes of value n, 1 <= n <= block size. */
public class Pkcs7Padding implements PaddingScheme {

    private final int blockSize;

    public Pkcs7Padding(int blockSize) {
        this.blockSize = blockSize;
    }

    @Override
    public byte[] pad(byte[] data) {
        int n = blockSize - data.length % blockSize;
        byte[] out = Arrays.copyOf(data, data.length + n);
        Arrays.fill(out, data.length, out.length, (byte) n);
        return out;
    }

    @Override
    public byte[] unpad(byte[] data) throws CryptoException {
        int n = data.length == 0 ? 0 : data[data.length - 1] & 0xff;
        if (n < 1 || n > blockSize || n > data.length || data.length % blockSize != 0) {
            throw new CryptoException("bad padding");
        }
        for (int i = data.length - n; i < data.length; i++) {
            if ((data[i] & 0xff) != n) {
                throw new CryptoException("bad padding");
            }
        }
        return Arrays.copyOf(data, data.length - n);
    }
}
