package app.crypto;

import app.exception.CryptoException;
import javax.crypto.Cipher;

/** DES block cipher core (FIPS 46-3, 8-byte key and block) over the platform's DES. */
class DesKeyCore implements BlockCore {

  public static final int BLOCK_SIZE = 8;

  private Cipher encryptor = null;
  private Cipher decryptor = null;

  @Override
  public int encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    return BlockCiphers.run(encryptor, BLOCK_SIZE, in, inOffset, out, outOffset);
  }

  @Override
  public int decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    return BlockCiphers.run(decryptor, BLOCK_SIZE, in, inOffset, out, outOffset);
  }

  @Override
  public void setKey(byte[] key) throws CryptoException {
    if (key == null || key.length != BLOCK_SIZE) {
      throw new CryptoException("DES key must be 8 bytes");
    }
    encryptor = BlockCiphers.create("DES", Cipher.ENCRYPT_MODE, key);
    decryptor = BlockCiphers.create("DES", Cipher.DECRYPT_MODE, key);
  }

  @Override
  public String getAlgorithmName() {
    return "DES";
  }

  @Override
  public int getBlockSize() {
    return BLOCK_SIZE;
  }
}
