package app.crypto;

import app.exception.CryptoException;

/**
 * <p>Description: Interface of BlockEngine Implementation</p>
 */


interface BlockCore {

  /**
   * Encrypt a fixed-length block
   * @param in input block
   * @param inOffset offset in input block
   * @param out ciphertext block
   * @param outOffset offset in ciphertext block
   * @return result code of the engine
   */
  public int encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) throws
      CryptoException;

  /**
   * Decrypt a fixed-length block
   * @param in input block
   * @param inOffset offset in input block
   * @param out plaintext block
   * @param outOffset offset in plaintext block
   */
  public int decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) throws
	  CryptoException;

  /**
   * Set the key to be used
   * @param key byte[]
   */
  public void setKey(byte[] key) throws CryptoException;

  /**
   * return the block cipher algorithm name
   * @return  String
   */
  public String getAlgorithmName();

  /**
   * return the block size of the block cipher algorithm
   * @return  int
   */
  public int getBlockSize();

}
