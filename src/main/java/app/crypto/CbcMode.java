/*
 * Chains a BlockEngine in cipher block chaining. init sets the key on the wrapped engine and
 * stores a one-block IV. encrypt and decrypt then walk the input block by block, each starting
 * from a fresh copy of that IV. Both need whole blocks and an output array of the same length.
 */
package app.crypto;

import app.exception.CryptoException;
import logging.ErrorLogger;
import crypto.keys.ByteDataPair;

/**
 * <p>Description: Implementation of CBC</p>
 */


class CbcMode implements ModeEngine {

  private BlockEngine cipher = null;
  private int blockSize = 0;
  /**
   * Set only by init, so init must run before encrypt or decrypt. Both of those clone it.
   */
  private byte[] iv = null;

  public CbcMode(BlockEngine cipher) {
    this.cipher = cipher;
    this.blockSize = cipher.getBlockSize();
  }

  /**
   * 상태 초기화 - 키, 벡터(의 경우에 따라), 카운터(CTR모드 경우)
   * @param pair ByteDataPair
   */
  public void init(ByteDataPair pair) throws CryptoException {
    cipher.setKey(pair.getKey());

    // A missing IV, or one that is not exactly one block long (e.g. 8 bytes for a 16-byte block),
    // is rejected before it is stored.
    if (pair.getExtra() == null || pair.getExtra().length != blockSize) {
      ErrorLogger.log("crypto.E-151", true);
      throw new CryptoException("crypto.E-151");
    }

    iv = pair.getExtra();
  }

  /**
   * Decrypt data whose length is a multiple of the block size
   * @param in byte[]
   * @param out byte[]
   */
  public int decrypt(byte[] in, byte[] out) throws CryptoException {

    if (in.length <= 0 || in.length % blockSize != 0) {
      ErrorLogger.log("crypto.E-154", true);
      throw new CryptoException("crypto.E-154");
    }

    if (in.length != out.length) {
      ErrorLogger.log("crypto.E-155", true);
      throw new CryptoException("crypto.E-155");
    }

    int blocks = in.length / blockSize;
    // Working copy that holds the previous ciphertext block. Cloning leaves iv untouched, so every
    // call starts again from the same IV.
    byte[] pre = (byte[]) iv.clone();
    int offset = 0;
    int rtn = 0;
    int temp = 0;

    for (int i = 0; i < blocks; i++) {
      offset = blockSize * i;
      temp = cipher.decryptBlock(in, offset, out, offset);
      rtn += temp;

      for (int j = 0; j < blockSize; j++) {
        out[offset + j] = (byte) (out[offset + j] ^ pre[j]);
      }

      // The copy is taken from in, not out, because the chaining value for the next block is this
      // ciphertext block.
      System.arraycopy(in, offset, pre, 0, blockSize);
    }

    return rtn;
  }

  /**
   * Encrypt data whose length is a multiple of the block size
   * @param in byte[]
   * @param out byte[]
   */
  public int encrypt(byte[] in, byte[] out) throws CryptoException {

    if (in.length <= 0 || in.length % blockSize != 0) {
      ErrorLogger.log("crypto.E-152", true);
      throw new CryptoException("crypto.E-152");
    }

    if (in.length != out.length) {
      ErrorLogger.log("crypto.E-153", true);
      throw new CryptoException("crypto.E-153");
    }

    int blocks = in.length / blockSize;
    byte[] pre = (byte[]) iv.clone();
    int offset = 0;
    int rtn = 0;
    int temp = 0;

    for (int i = 0; i < blocks; i++) {
      offset = blockSize * i;

      for (int j = 0; j < blockSize; j++) {
        pre[j] = (byte) (pre[j] ^ in[offset + j]);
      }

      // pre now holds the previous ciphertext XOR this plaintext, so for two blocks C0 = E(IV ^
      // P0) and C1 = E(C0 ^ P1).
      temp = cipher.encryptBlock(pre, 0, out, offset);
      rtn += temp;

      System.arraycopy(out, offset, pre, 0, blockSize);
    }

    return rtn;
  }

  public String getAlgorithmName() {
    return (this.cipher.getAlgorithmName() + "/CBC");
  }

}
