/*
 * Runs a BlockEngine in electronic codebook mode. init only sets the key, since no IV is used.
 * encrypt and decrypt pass each block to the engine on its own, at the same offset in input and
 * output.
 */
package app.crypto;

import app.exception.CryptoException;
import logging.ErrorLogger;
import crypto.keys.ByteDataPair;

/**
 * <p>Description: Implementation of ECB</p>
 */


class EcbMode implements ModeEngine {

  private BlockEngine cipher = null;
  private int blockSize = 0;

  public EcbMode(BlockEngine cipher) {
    this.cipher = cipher;
    this.blockSize = cipher.getBlockSize();
  }

  /**
   * 상태 초기화 - 키, 벡터(의 경우에 따라), 카운터(CTR모드 경우)
   *
   * @param pair  ByteDataPair
   */
  public void init(ByteDataPair pair) throws CryptoException {
    cipher.setKey(pair.getKey());
  }

  /**
   * Decrypt data whose length is a multiple of the block size
   * @param in byte[]
   * @param out byte[]
   */
  public int decrypt(byte[] in, byte[] out) throws CryptoException {

    // Needs at least one block and no remainder: 32 bytes with a 16-byte block is two blocks,
    // while 30 bytes is rejected.
    if (in.length <= 0 || in.length % blockSize != 0) {
      ErrorLogger.log("crypto.E-213", true);
      throw new CryptoException("crypto.E-213");
    }

    if (in.length != out.length) {
      ErrorLogger.log("crypto.E-214", true);
      throw new CryptoException("crypto.E-214");
    }

    int blocks = in.length / blockSize;
    int rtn = 0;

    for (int i = 0; i < blocks; i++) {
      // Each block depends only on its own input. The return value is the sum of the engine's
      // per-block results.
      rtn += cipher.decryptBlock(in, i * blockSize, out, i * blockSize);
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
      ErrorLogger.log("crypto.E-211", true);
      throw new CryptoException("crypto.E-211");
    }

    if (in.length != out.length) {
      ErrorLogger.log("crypto.E-212", true);
      throw new CryptoException("crypto.E-212");
    }

    int blocks = in.length / blockSize;
    int rtn = 0;

    for (int i = 0; i < blocks; i++) {
      rtn += cipher.encryptBlock(in, i * blockSize, out, i * blockSize);
    }

    return rtn;
  }

  /**
   * Gives, for example, "AES/ECB" when the wrapped engine is AES.
   */
  public String getAlgorithmName() {
    return (this.cipher.getAlgorithmName() + "/ECB");
  }

}
