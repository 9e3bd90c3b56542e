/*
 * Common contract for the operating modes, each of which wraps a BlockEngine. init must come
 * before encrypt or decrypt, which take input and output arrays of equal length.
 */
package app.crypto;

import app.exception.CryptoException;
import crypto.keys.ByteDataPair;

/**
 * <p>Description: Interface of BlockCipher OperationMode Implementation</p>
 */

interface ModeEngine {

  /**
   * 상태 초기화 - 키, 벡터(의 경우에 따라), 카운터(CTR모드 경우)
   * @param pair ByteDataPair
   */
  public void init(ByteDataPair pair) throws CryptoException;

  /**
   * Decrypt the input into the output buffer
   * @param in byte[]
   * @param out byte[]
   */
  public int decrypt(byte[] in, byte[] out) throws CryptoException;

  /**
   * Encrypt the input into the output buffer
   * @param in byte[]
   * @param out byte[]
   */
  public int encrypt(byte[] in, byte[] out) throws CryptoException;

  /**
   * Implementations return the wrapped engine's name plus the mode, e.g. "SEED/OFB".
   */
  public String getAlgorithmName();

}
