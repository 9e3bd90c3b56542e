package app.crypto;

/** Arithmetic in GF(2^8) modulo a given polynomial, used to build the ARIA and SEED S-boxes. */
final class GaloisField {

  private GaloisField() {
  }

  static int multiply(int a, int b, int polynomial) {
    int r = 0;
    while (b != 0) {
      if ((b & 1) != 0) {
        r ^= a;
      }
      a <<= 1;
      if ((a & 0x100) != 0) {
        a ^= polynomial;
      }
      b >>= 1;
    }
    return r;
  }

  static int power(int x, int e, int polynomial) {
    int r = 1;
    for (int i = 0; i < e; i++) {
      r = multiply(r, x, polynomial);
    }
    return r;
  }
}
