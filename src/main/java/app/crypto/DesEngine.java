/*
 * Wraps whichever BlockCore is passed to its constructor and forwards every BlockEngine call to
 * it, including the algorithm name. Name, block size and behaviour therefore all come from the
 * supplied core.
 */
package app.crypto;

import app.exception.CryptoException;

/**
 * <p>Description: BlockEngine that delegates to a BlockCore</p>
 */

public final class DesEngine implements BlockEngine {

  /**
   * Package-private and not final, so classes in app.crypto can reach or replace it. It must be
   * non-null before any call, because every method dereferences it.
   */
  BlockCore engine = null;

  public DesEngine(BlockCore engine) {
    this.engine = engine;
  }

  /**
   * Encrypt a fixed-length block
   * @param in input block
   * @param inOffset offset in input block
   * @param out ciphertext block
   * @param outOffset offset in ciphertext block
   * @return result of the underlying engine
   */
  public int encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) throws
      CryptoException {
    return engine.encryptBlock(in, inOffset, out, outOffset);
  }

  /**
   * Decrypt a fixed-length block
   * @param in input block
   * @param inOffset offset in input block
   * @param out plaintext block
   * @param outOffset offset in plaintext block
   */
  public int decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) throws
      CryptoException {
    return engine.decryptBlock(in, inOffset, out, outOffset);
  }

  /**
   * Set the key to be used
   * @param key byte[]
   */
  public void setKey(byte[] key) throws CryptoException {
    engine.setKey(key);
  }

  /**
   * return the block cipher algorithm name
   * @return  String
   */
  public String getAlgorithmName() {
    // Unlike the other engines, this one takes its name from the core instead of returning a
    // constant.
    return engine.getAlgorithmName();
  }

  /**
   * return the block size of the block cipher algorithm
   * @return  int
   */
  public int getBlockSize() {
    return engine.getBlockSize();
  }

}
