/*
 * Runs a BlockEngine as a cipher feedback stream. The constructor fixes a segment size in bytes,
 * and init sets the key and a one-block IV. Each encrypt or decrypt call builds a shift register
 * from a copy of that IV. For each segment, the register is encrypted, the data is XORed with the
 * leading bytes of the result, and the ciphertext segment is shifted in. Any non-zero input length
 * works, but the output array must match it.
 */
package app.crypto;

import app.exception.CryptoException;
import logging.ErrorLogger;
import crypto.keys.ByteDataPair;

/**
 * <p>Description: Implementation of CFB</p>
 */


class CfbMode implements ModeEngine {

  private BlockEngine cipher = null;
  private int byteSize = 0;
  private int bitSize = 0;
  private byte[] iv = null;

  public CfbMode(BlockEngine cipher, int bitSize) {
    this.cipher = cipher;

    // Any value outside 8 to 128, or not a whole number of bytes, falls back to 128. For example,
    // 12 becomes 128 (16-byte segments) while 64 stays as it is, giving 8-byte segments.
    if (bitSize < 8 || bitSize > 128 || bitSize % 8 != 0) {
      bitSize = 128;
    }

    this.bitSize = bitSize;
    this.byteSize = bitSize / 8;
  }

  /**
   * 상태 초기화 - 키, 벡터(의 경우에 따라), 카운터(CTR모드 경우)
   * @param pair ByteDataPair
   */
  public void init(ByteDataPair pair) throws CryptoException {
    cipher.setKey(pair.getKey());

    if (pair.getExtra().length != cipher.getBlockSize()) {
      ErrorLogger.log("crypto.E-171", true);
      throw new CryptoException("crypto.E-171");
    }

    iv = pair.getExtra();
  }

  /**
   * Decrypt data of any length
   * @param in byte[]
   * @param out byte[]
   */
  public int decrypt(byte[] in, byte[] out) throws CryptoException {

    if (in.length <= 0) {
      ErrorLogger.log("crypto.E-174", true);
      throw new CryptoException("crypto.E-174");
    }

    if (in.length != out.length) {
      ErrorLogger.log("crypto.E-175", true);
      throw new CryptoException("crypto.E-175");
    }

    // Segment count, rounded up: 20 bytes with 8-byte segments gives 3, and the last segment
    // covers only bytes 16 to 19.
    int blocks = (int) Math.ceil((double) in.length / this.byteSize);
    byte[] feed = (byte[]) iv.clone();
    byte[] temp = new byte[this.cipher.getBlockSize()];

    int rtn = 0;

    for (int i = 0; i < blocks; i++) {
      // The forward cipher makes the keystream in both directions, so decryption never calls
      // decryptBlock.
      this.cipher.encryptBlock(feed, 0, temp, 0);

      int tempByte = this.byteSize;
      int tempLoc = i * byteSize;

      if ( (tempLoc + tempByte) > in.length) {
        tempByte = in.length - tempLoc;
      }

      for (int j = 0; j < tempByte; j++) {
        out[tempLoc + j] = (byte) (in[tempLoc + j] ^ temp[j]);
      }

      System.arraycopy(feed, byteSize, feed, 0, feed.length - byteSize);
      // Shifts in the received ciphertext, which is the input here, so the register matches what
      // the encrypting side fed back.
      System.arraycopy(in, tempLoc, feed, feed.length - byteSize, tempByte);

      // Counts bytes, so the result equals in.length.
      rtn += tempByte;
    }

    return rtn;
  }

  /**
   * Encrypt data of any length
   * @param in byte[]
   * @param out byte[]
   */
  public int encrypt(byte[] in, byte[] out) throws CryptoException {


    if (in.length <= 0) {
      ErrorLogger.log("crypto.E-172", true);
      throw new CryptoException("crypto.E-172");
    }

    if (in.length != out.length) {
      ErrorLogger.log("crypto.E-173", true);
      throw new CryptoException("crypto.E-173");
    }

    int blocks = (int) Math.ceil((double) in.length / this.byteSize);
    byte[] feed = (byte[]) iv.clone();
    byte[] temp = new byte[this.cipher.getBlockSize()];

    int rtn = 0;

    for (int i = 0; i < blocks; i++) {
      this.cipher.encryptBlock(feed, 0, temp, 0);

      int tempByte = this.byteSize;
      int tempLoc = i * byteSize;

      if ( (tempLoc + tempByte) > in.length) {
        tempByte = in.length - tempLoc;
      }

      for (int j = 0; j < tempByte; j++) {
        out[tempLoc + j] = (byte) (in[tempLoc + j] ^ temp[j]);
      }

      System.arraycopy(feed, byteSize, feed, 0, feed.length - byteSize);
      System.arraycopy(out, tempLoc, feed, feed.length - byteSize, tempByte);

      rtn += tempByte;
    }

    return rtn;
  }

  public String getAlgorithmName() {
    return (this.cipher.getAlgorithmName() + "/CFB");
  }

}
