package app.crypto;

import static org.junit.Assert.assertArrayEquals;

import app.exception.CryptoException;
import java.math.BigInteger;
import org.junit.Test;

public class SeedEngineTest {

  static byte[] hex(String s) {
    byte[] b = new BigInteger("1" + s, 16).toByteArray();
    return java.util.Arrays.copyOfRange(b, 1, b.length);
  }

  /** RFC 4269 Appendix B. */
  @Test
  public void rfc4269Vectors() throws Exception {
    String[][] v = {
        {"00000000000000000000000000000000", "000102030405060708090A0B0C0D0E0F", "5EBAC6E0054E166819AFF1CC6D346CDB"},
        {"000102030405060708090A0B0C0D0E0F", "00000000000000000000000000000000", "C11F22F20140505084483597E4370F43"},
        {"4706480851E61BE85D74BFB3FD956185", "83A2F8A288641FB9A4E9A5CC2F131C7D", "EE54D13EBCAE706D226BC3142CD40D4A"},
        {"28DBC3BC49FFD87DCFA509B11D422BE7", "B41E6BE2EBA84A148E2EED84593C5EC7", "9B9B7BFCD1813CB95D0B3618F40F5122"}};
    for (String[] t : v) {
      SeedEngine seed = new SeedEngine();
      seed.setKey(hex(t[0]));
      byte[] ct = new byte[16];
      byte[] pt = new byte[16];
      seed.encryptBlock(hex(t[1]), 0, ct, 0);
      seed.decryptBlock(ct, 0, pt, 0);
      assertArrayEquals(hex(t[2]), ct);
      assertArrayEquals(hex(t[1]), pt);
    }
  }

  @Test(expected = CryptoException.class)
  public void wrongKeyLength() throws Exception {
    new SeedEngine().setKey(new byte[15]);
  }
}
