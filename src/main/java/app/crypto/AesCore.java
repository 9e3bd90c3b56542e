package app.crypto;

import app.exception.CryptoException;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES block cipher core (FIPS 197, 128/192/256-bit keys): one block at a time over the platform's AES. */
public class AesCore {

  public static final int BLOCK_SIZE = 16;

  private Cipher encryptor = null;
  private Cipher decryptor = null;

  public void setKey(byte[] key) throws CryptoException {
    if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
      throw new CryptoException("AES key must be 16, 24 or 32 bytes");
    }
    encryptor = BlockCiphers.create("AES", Cipher.ENCRYPT_MODE, key);
    decryptor = BlockCiphers.create("AES", Cipher.DECRYPT_MODE, key);
  }

  public int encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    return BlockCiphers.run(encryptor, BLOCK_SIZE, in, inOffset, out, outOffset);
  }

  public int decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    return BlockCiphers.run(decryptor, BLOCK_SIZE, in, inOffset, out, outOffset);
  }

  public int getBlockSize() {
    return BLOCK_SIZE;
  }
}

/** One raw block through a platform ECB cipher. */
final class BlockCiphers {

  private BlockCiphers() {
  }

  static Cipher create(String algorithm, int mode, byte[] key) throws CryptoException {
    try {
      Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
      cipher.init(mode, new SecretKeySpec(key, algorithm));
      return cipher;
    } catch (GeneralSecurityException e) {
      throw new CryptoException(algorithm, e);
    }
  }

  static int run(Cipher cipher, int blockSize, byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    if (cipher == null) {
      throw new CryptoException("key not set");
    }
    if (in == null || inOffset < 0 || inOffset + blockSize > in.length
        || out == null || outOffset < 0 || outOffset + blockSize > out.length) {
      throw new CryptoException("block too short");
    }
    try {
      byte[] block = cipher.doFinal(in, inOffset, blockSize);
      System.arraycopy(block, 0, out, outOffset, blockSize);
      return blockSize;
    } catch (GeneralSecurityException e) {
      throw new CryptoException(cipher.getAlgorithm(), e);
    }
  }
}
