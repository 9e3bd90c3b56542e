package app.crypto;

import app.exception.CryptoException;

/**
 * SEED block cipher core (RFC 4269): 128-bit block, 128-bit key, 16 Feistel rounds.
 * The S-boxes are built from their algebraic definition: S1(x) = A1 . x^247 + 0xA9 and
 * S2(x) = A2 . x^251 + 0x38 over GF(2^8) mod x^8+x^6+x^5+x+1.
 */
public class SeedCore {

  public static final int BLOCK_SIZE = 16;

  private static final int[] SS0 = new int[256];
  private static final int[] SS1 = new int[256];
  private static final int[] SS2 = new int[256];
  private static final int[] SS3 = new int[256];

  /** Columns of the affine matrices A1 and A2 (image of bit i). */
  private static final int[] A1 = {0x2c, 0xd0, 0x69, 0xc2, 0x41, 0x44, 0x58, 0xe2};
  private static final int[] A2 = {0xd0, 0x2a, 0xe1, 0x2c, 0x21, 0x30, 0xa2, 0x6c};

  private static final int M0 = 0xfc, M1 = 0xf3, M2 = 0xcf, M3 = 0x3f;

  static {
    for (int x = 0; x < 256; x++) {
      int s1 = affine(A1, GaloisField.power(x, 247, 0x163)) ^ 0xa9;
      int s2 = affine(A2, GaloisField.power(x, 251, 0x163)) ^ 0x38;
      SS0[x] = ((s1 & M3) << 24) | ((s1 & M2) << 16) | ((s1 & M1) << 8) | (s1 & M0);
      SS1[x] = ((s2 & M0) << 24) | ((s2 & M3) << 16) | ((s2 & M2) << 8) | (s2 & M1);
      SS2[x] = ((s1 & M1) << 24) | ((s1 & M0) << 16) | ((s1 & M3) << 8) | (s1 & M2);
      SS3[x] = ((s2 & M2) << 24) | ((s2 & M1) << 16) | ((s2 & M0) << 8) | (s2 & M3);
    }
  }

  private int[] roundKeys = null;


  private static int affine(int[] columns, int y) {
    int r = 0;
    for (int i = 0; i < 8; i++) {
      if (((y >> i) & 1) != 0) {
        r ^= columns[i];
      }
    }
    return r;
  }

  private static int g(int x) {
    return SS0[x & 0xff] ^ SS1[(x >>> 8) & 0xff] ^ SS2[(x >>> 16) & 0xff] ^ SS3[x >>> 24];
  }

  private static int readInt(byte[] b, int off) {
    return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8)
        | (b[off + 3] & 0xff);
  }

  private static void writeInt(int v, byte[] b, int off) {
    b[off] = (byte) (v >>> 24);
    b[off + 1] = (byte) (v >>> 16);
    b[off + 2] = (byte) (v >>> 8);
    b[off + 3] = (byte) v;
  }

  /**
   * Set the 16-byte key and build the 32 round-key words.
   */
  public void setKey(byte[] key) throws CryptoException {
    if (key == null || key.length != BLOCK_SIZE) {
      throw new CryptoException("SEED key must be 16 bytes");
    }
    int k0 = readInt(key, 0), k1 = readInt(key, 4), k2 = readInt(key, 8), k3 = readInt(key, 12);
    int[] rk = new int[32];
    int kc = 0x9e3779b9;
    for (int i = 0; i < 16; i++) {
      rk[2 * i] = g(k0 + k2 - kc);
      rk[2 * i + 1] = g(k1 - k3 + kc);
      if ((i & 1) == 0) {
        int t = k0;
        k0 = (k0 >>> 8) | (k1 << 24);
        k1 = (k1 >>> 8) | (t << 24);
      } else {
        int t = k2;
        k2 = (k2 << 8) | (k3 >>> 24);
        k3 = (k3 << 8) | (t >>> 24);
      }
      kc = Integer.rotateLeft(kc, 1);
    }
    roundKeys = rk;
  }

  /** Encrypt one 16-byte block; returns the number of bytes written. */
  public int encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    return process(in, inOffset, out, outOffset, true);
  }

  /** Decrypt one 16-byte block; returns the number of bytes written. */
  public int decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    return process(in, inOffset, out, outOffset, false);
  }

  public int getBlockSize() {
    return BLOCK_SIZE;
  }

  private int process(byte[] in, int inOffset, byte[] out, int outOffset, boolean encrypt)
      throws CryptoException {
    if (roundKeys == null) {
      throw new CryptoException("SEED key not set");
    }
    if (in == null || inOffset < 0 || inOffset + BLOCK_SIZE > in.length) {
      throw new CryptoException("SEED input block too short");
    }
    if (out == null || outOffset < 0 || outOffset + BLOCK_SIZE > out.length) {
      throw new CryptoException("SEED output block too short");
    }
    int l0 = readInt(in, inOffset), l1 = readInt(in, inOffset + 4);
    int r0 = readInt(in, inOffset + 8), r1 = readInt(in, inOffset + 12);
    for (int i = 0; i < 16; i++) {
      int round = encrypt ? i : 15 - i;
      int c = r0 ^ roundKeys[2 * round];
      int d = r1 ^ roundKeys[2 * round + 1];
      int a = g(c ^ d);
      int b = g(a + c);
      int f1 = g(b + a);
      int f0 = f1 + b;
      int t0 = l0 ^ f0, t1 = l1 ^ f1;
      l0 = r0;
      l1 = r1;
      r0 = t0;
      r1 = t1;
    }
    writeInt(r0, out, outOffset);
    writeInt(r1, out, outOffset + 4);
    writeInt(l0, out, outOffset + 8);
    writeInt(l1, out, outOffset + 12);
    return BLOCK_SIZE;
  }
}
