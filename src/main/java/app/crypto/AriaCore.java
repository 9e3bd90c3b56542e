package app.crypto;

import app.exception.CryptoException;

/**
 * ARIA block cipher core (RFC 5794): 128-bit block, 128/192/256-bit key, 12/14/16 rounds.
 * SB1 is the AES S-box, SB2(x) = B . x^247 + 0xE2 over GF(2^8) mod x^8+x^4+x^3+x+1, SB3 and SB4
 * their inverses.
 */
public class AriaCore {

  public static final int BLOCK_SIZE = 16;

  private static final int[][] SB = new int[4][256];
  private static final int[] B = {0xac, 0xc5, 0x12, 0xcf, 0x5b, 0x5f, 0x85, 0xee};
  private static final byte[][] C = {
      hex("517cc1b727220a94fe13abe8fa9a6ee0"),
      hex("6db14acc9e21c820ff28b1d5ef5de2b0"),
      hex("db92371d2126e9700324977504e8c90e")};
  /** Input bytes of each output byte of the diffusion layer A. */
  private static final int[][] A = {
      {3, 4, 6, 8, 9, 13, 14}, {2, 5, 7, 8, 9, 12, 15}, {1, 4, 6, 10, 11, 12, 15},
      {0, 5, 7, 10, 11, 13, 14}, {0, 2, 5, 8, 11, 14, 15}, {1, 3, 4, 9, 10, 14, 15},
      {0, 2, 7, 9, 10, 12, 13}, {1, 3, 6, 8, 11, 12, 13}, {0, 1, 4, 7, 10, 13, 15},
      {0, 1, 5, 6, 11, 12, 14}, {2, 3, 5, 6, 8, 13, 15}, {2, 3, 4, 7, 9, 12, 14},
      {1, 2, 6, 7, 9, 11, 12}, {0, 3, 6, 7, 8, 10, 13}, {0, 3, 4, 5, 9, 11, 14},
      {1, 2, 4, 5, 8, 10, 15}};

  static {
    for (int x = 0; x < 256; x++) {
      int inv = GaloisField.power(x, 254, 0x11b);
      int s1 = inv ^ Integer.rotateLeft(inv, 1) ^ Integer.rotateLeft(inv, 2)
          ^ Integer.rotateLeft(inv, 3) ^ Integer.rotateLeft(inv, 4);
      s1 = ((s1 ^ (s1 >>> 8)) & 0xff) ^ 0x63;
      int y = GaloisField.power(x, 247, 0x11b);
      int s2 = 0xe2;
      for (int i = 0; i < 8; i++) {
        if (((y >> i) & 1) != 0) {
          s2 ^= B[i];
        }
      }
      SB[0][x] = s1;
      SB[1][x] = s2;
      SB[2][s1] = x;
      SB[3][s2] = x;
    }
  }

  private byte[][] roundKeys = null;
  private byte[][] decryptKeys = null;


  private static byte[] hex(String s) {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) {
      b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    }
    return b;
  }

  private static byte[] xor(byte[] a, byte[] b) {
    byte[] r = new byte[16];
    for (int i = 0; i < 16; i++) {
      r[i] = (byte) (a[i] ^ b[i]);
    }
    return r;
  }

  /** Substitution layer: odd rounds use SB1,SB2,SB3,SB4; even rounds SB3,SB4,SB1,SB2. */
  private static byte[] substitute(byte[] x, boolean odd) {
    byte[] r = new byte[16];
    for (int i = 0; i < 16; i++) {
      r[i] = (byte) SB[((i & 3) + (odd ? 0 : 2)) & 3][x[i] & 0xff];
    }
    return r;
  }

  private static byte[] diffuse(byte[] x) {
    byte[] r = new byte[16];
    for (int i = 0; i < 16; i++) {
      int v = 0;
      for (int j : A[i]) {
        v ^= x[j];
      }
      r[i] = (byte) v;
    }
    return r;
  }

  private static byte[] round(byte[] d, byte[] rk, boolean odd) {
    return diffuse(substitute(xor(d, rk), odd));
  }

  /** 128-bit rotation to the right by n bits (n may be negative for a left rotation). */
  private static byte[] rotateRight(byte[] x, int n) {
    n = ((n % 128) + 128) % 128;
    byte[] r = new byte[16];
    int bytes = n / 8;
    int bits = n % 8;
    for (int i = 0; i < 16; i++) {
      int hi = x[(i - bytes + 16) % 16] & 0xff;
      int lo = x[(i - bytes - 1 + 32) % 16] & 0xff;
      r[i] = (byte) ((hi >>> bits) | (lo << (8 - bits)));
    }
    return r;
  }

  /** Set a 16, 24 or 32-byte key and build the encryption and decryption round keys. */
  public void setKey(byte[] key) throws CryptoException {
    if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
      throw new CryptoException("ARIA key must be 16, 24 or 32 bytes");
    }
    int k = key.length / 8 - 2;
    byte[] kl = new byte[16];
    byte[] kr = new byte[16];
    System.arraycopy(key, 0, kl, 0, 16);
    System.arraycopy(key, 16, kr, 0, key.length - 16);
    byte[] w0 = kl;
    byte[] w1 = xor(round(w0, C[k % 3], true), kr);
    byte[] w2 = xor(round(w1, C[(k + 1) % 3], false), w0);
    byte[] w3 = xor(round(w2, C[(k + 2) % 3], true), w1);
    byte[][] w = {w0, w1, w2, w3};
    int[] rot = {19, 31, -61, -31, -19};
    int rounds = 12 + 2 * k;
    byte[][] ek = new byte[rounds + 1][];
    for (int i = 0; i <= rounds; i++) {
      ek[i] = xor(w[i % 4], rotateRight(w[(i + 1) % 4], rot[i / 4]));
    }
    byte[][] dk = new byte[rounds + 1][];
    dk[0] = ek[rounds];
    for (int i = 1; i < rounds; i++) {
      dk[i] = diffuse(ek[rounds - i]);
    }
    dk[rounds] = ek[0];
    roundKeys = ek;
    decryptKeys = dk;
  }

  /** Encrypt one 16-byte block; returns the number of bytes written. */
  public int encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    return process(roundKeys, in, inOffset, out, outOffset);
  }

  /** Decrypt one 16-byte block; returns the number of bytes written. */
  public int decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    return process(decryptKeys, in, inOffset, out, outOffset);
  }

  public int getBlockSize() {
    return BLOCK_SIZE;
  }

  private int process(byte[][] keys, byte[] in, int inOffset, byte[] out, int outOffset)
      throws CryptoException {
    if (keys == null) {
      throw new CryptoException("ARIA key not set");
    }
    if (in == null || inOffset < 0 || inOffset + BLOCK_SIZE > in.length) {
      throw new CryptoException("ARIA input block too short");
    }
    if (out == null || outOffset < 0 || outOffset + BLOCK_SIZE > out.length) {
      throw new CryptoException("ARIA output block too short");
    }
    byte[] p = new byte[16];
    System.arraycopy(in, inOffset, p, 0, 16);
    int rounds = keys.length - 1;
    for (int i = 0; i < rounds - 1; i++) {
      p = round(p, keys[i], (i & 1) == 0);
    }
    p = xor(substitute(xor(p, keys[rounds - 1]), false), keys[rounds]);
    System.arraycopy(p, 0, out, outOffset, 16);
    return BLOCK_SIZE;
  }
}
