/*
 * Runs a BlockEngine in counter mode. init sets the key and stores a one-block initial counter.
 * Each call encrypts a copy of that counter block by block, XORs the result into the data and
 * increments the copy after every block. The keystream is the same in both directions, so encrypt
 * and decrypt share one routine.
 */
package app.crypto;

import app.exception.CryptoException;
import logging.ErrorLogger;
import crypto.keys.ByteDataPair;

class CtrMode implements ModeEngine {

  private BlockEngine cipher = null;
  private int blockSize = 0;
  private byte[] counter = null;

  public CtrMode(BlockEngine cipher) {
    this.cipher = cipher;
    this.blockSize = cipher.getBlockSize();
  }

  /**
   * 상태 초기화 - 키, 벡터(의 경우에 따라), 카운터(CTR모드 경우)
   * @param pair ByteDataPair
   */
  public void init(ByteDataPair pair) throws CryptoException {
    cipher.setKey(pair.getKey());

    if (pair.getExtra().length != blockSize) {
      ErrorLogger.log("crypto.E-191", true);
      throw new CryptoException("crypto.E-191");
    }

    counter = pair.getExtra();
  }

  /**
   * Increment the counter as a big-endian number
   * @param val byte[]
   */
  private void increment(byte[] val) {
    for (int i = val.length - 1; i >= 0; i--) {
      // Adding 1 to the unsigned byte reaches bit 8 only for 0xFF. For any other byte, increment
      // and stop. For 0xFF, the byte wraps to 0 and the carry moves left, so 01 FF becomes 02 00
      // and an all-0xFF counter wraps to all zero.
      if ( ( (val[i] & 0xff) + 1 & 0xff00) == 0) {
        val[i]++;
        break;
      }
      val[i]++;
    }
  }

  /**
   * Encrypt or decrypt data of any length
   * @param in byte[]
   * @param out byte[]
   */
  private int processData(byte[] in, byte[] out) throws CryptoException {

    if (in.length <= 0) {
      ErrorLogger.log("crypto.E-192", true);
      throw new CryptoException("crypto.E-192");
    }

    if (in.length != out.length) {
      ErrorLogger.log("crypto.E-193", true);
      throw new CryptoException("crypto.E-193");
    }

    int blocks = (int) Math.ceil((double) in.length / this.blockSize);
    // Cloned so that a call never advances the stored counter; every call restarts from the
    // initial value.
    byte[] feed = (byte[]) counter.clone();
    byte[] temp = new byte[this.blockSize];

    int rtn = 0;

    for (int i = 0; i < blocks; i++) {
      cipher.encryptBlock(feed, 0, temp, 0);

      int tempByte = this.blockSize;
      int tempLoc = i * blockSize;

      // Trims the last block: 20 bytes with 16-byte blocks leaves 4 bytes, and the rest of that
      // keystream block is dropped.
      if ( (tempLoc + tempByte) > in.length) {
        tempByte = in.length - tempLoc;
      }

      for (int j = 0; j < tempByte; j++) {
        out[tempLoc + j] = (byte) (in[tempLoc + j] ^ temp[j]);
      }

      this.increment(feed);

      rtn += tempByte;
    }

    return rtn;
  }

  /**
   * Decrypt data of any length
   * @param in byte[]
   * @param out byte[]
   */
  public int decrypt(byte[] in, byte[] out) throws CryptoException {
    return this.processData(in, out);
  }

  /**
   * Encrypt data of any length
   * @param in byte[]
   * @param out byte[]
   */
  public int encrypt(byte[] in, byte[] out) throws CryptoException {
    return this.processData(in, out);
  }

  public String getAlgorithmName() {
    return (this.cipher.getAlgorithmName() + "/CTR");
  }

}
