package app.padding;

import app.exception.CryptoException;

/** Block padding: pad to a whole number of blocks, and take it off again. */
public interface PaddingScheme {

    byte[] pad(byte[] data);

    byte[] unpad(byte[] data) throws CryptoException;
}
