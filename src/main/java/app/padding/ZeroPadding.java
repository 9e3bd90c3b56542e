package app.padding;

import java.util.Arrays;

/** Zero padding: zero bytes up to the next block boundary; unpadding drops trailing zeros. */
public class ZeroPadding implements PaddingScheme {

    private final int blockSize;

    public ZeroPadding(int blockSize) {
        this.blockSize = blockSize;
    }

    @Override
    public byte[] pad(byte[] data) {
        int rest = data.length % blockSize;
        int len = (rest == 0 && data.length > 0) ? data.length : data.length + blockSize - rest;
        return Arrays.copyOf(data, len);
    }

    @Override
    public byte[] unpad(byte[] data) {
        int len = data.length;
        while (len > 0 && data[len - 1] == 0) {
            len--;
        }
        return Arrays.copyOf(data, len);
    }
}
