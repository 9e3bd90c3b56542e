/*
 * Runs a BlockEngine in output feedback mode. init sets the key and a one-block IV. Each call
 * encrypts a copy of that IV over and over, XORing the first bitSize/8 bytes of each output into
 * the data. Only the keystream touches the data, so encrypt and decrypt share one routine.
 */
package app.crypto;

import app.exception.CryptoException;
import logging.ErrorLogger;
import crypto.keys.ByteDataPair;

/**
 * <p>Description: Implementation of OFB</p>
 */


class OfbMode implements ModeEngine {

  private BlockEngine cipher = null;
  private int blockSize = 0;
  private int bitSize = 0;
  private byte[] iv = null;

  public OfbMode(BlockEngine cipher, int bitSize) {
    this.cipher = cipher;

    // The segment size is capped by the engine's block size. With a 16-byte block, 200 or 12 fall
    // back to 128 bits, while 64 stays as it is.
    if (bitSize < 8 || bitSize > cipher.getBlockSize() * 8 || bitSize % 8 != 0) {
      bitSize = cipher.getBlockSize() * 8;
    }

    this.bitSize = bitSize;
    this.blockSize = cipher.getBlockSize();
  }

  /**
   * 상태 초기화 - 키, 벡터(의 경우에 따라), 카운터(CTR모드 경우)
   *
   * @param pair ByteDataPair
   */
  public void init(ByteDataPair pair) throws CryptoException {
    cipher.setKey(pair.getKey());

    if (pair.getExtra().length != blockSize) {
      ErrorLogger.log("crypto.E-231", true);
      throw new CryptoException("crypto.E-231");
    }

    iv = pair.getExtra();
  }

  /**
   * Encrypt or decrypt data in segments of bitSize / 8 bytes
   * @param in byte[]
   * @param out byte[]
   */
  private int processData(byte[] in, byte[] out) throws CryptoException {

    if (in.length <= 0) {
      ErrorLogger.log("crypto.E-232", true);
      throw new CryptoException("crypto.E-232");
    }

    if (in.length != out.length) {
      ErrorLogger.log("crypto.E-233", true);
      throw new CryptoException("crypto.E-233");
    }

    byte[] feed = (byte[]) iv.clone();
    byte[] temp = new byte[blockSize];
    int offset = 0;
    int rtn = 0;

    while (offset < in.length) {
      cipher.encryptBlock(feed, 0, temp, 0);

      for (int j = 0; j < bitSize / 8; j++) {
        out[offset + j] = (byte) (in[offset + j] ^ temp[j]);
      }

      System.arraycopy(feed, (bitSize / 8), feed, 0, feed.length - (bitSize / 8));
      // Shifts in the keystream output rather than any ciphertext, so the keystream never depends
      // on the data.
      System.arraycopy(temp, 0, feed, feed.length - (bitSize / 8), bitSize / 8);

      // With a 16-byte block and bitSize 64, a 16-byte input takes two 8-byte steps and returns
      // 16.
      offset += bitSize / 8;
      rtn += bitSize / 8;
    }

    return rtn;
  }

  /**
   * Decrypt the input into the output buffer
   * @param in byte[]
   * @param out byte[]
   */
  public int decrypt(byte[] in, byte[] out) throws CryptoException {
    return processData(in, out);
  }

  /**
   * Encrypt the input into the output buffer
   * @param in byte[]
   * @param out byte[]
   */
  public int encrypt(byte[] in, byte[] out) throws CryptoException {
    return processData(in, out);
  }

  public String getAlgorithmName() {
    return (this.cipher.getAlgorithmName() + "/OFB");
  }

}
