package app.crypto;

import static app.crypto.SeedEngineTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.exception.CryptoException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SymmetricCipherTest {

  /** Published single-block vectors, through SymmetricCipher in ECB without padding. */
  @Test
  public void publishedVectors() throws Exception {
    String[][] v = {
        // RFC 5794 A.1-A.3
        {"2112", "000102030405060708090a0b0c0d0e0f", "00112233445566778899aabbccddeeff", "d718fbd6ab644c739da95f3be6451778"},
        {"2112", "000102030405060708090a0b0c0d0e0f1011121314151617", "00112233445566778899aabbccddeeff", "26449c1805dbe7aa25a468ce263a9e79"},
        {"2112", "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f", "00112233445566778899aabbccddeeff", "f92bd7c79fb72e2f2b8f80c1972d24fc"},
        // FIPS 197 C.1
        {"2113", "000102030405060708090a0b0c0d0e0f", "00112233445566778899aabbccddeeff", "69c4e0d86a7b0430d8cdb78070b4c55a"},
        // LEA-128/192/256 (KS X 3246)
        {"2114", "0f1e2d3c4b5a69788796a5b4c3d2e1f0", "101112131415161718191a1b1c1d1e1f", "9fc84e3528c6c6185532c7a704648bfd"},
        {"2114", "0f1e2d3c4b5a69788796a5b4c3d2e1f0f0e1d2c3b4a59687", "202122232425262728292a2b2c2d2e2f", "6fb95e325aad1b878cdcf5357674c6f2"},
        {"2114", "0f1e2d3c4b5a69788796a5b4c3d2e1f0f0e1d2c3b4a5968778695a4b3c2d1e0f", "303132333435363738393a3b3c3d3e3f", "d651aff647b189c13a8900ca27f9e197"},
        // DES (FIPS 46 worked example)
        {"2115", "133457799bbcdff1", "0123456789abcdef", "85e813540f0ab405"},
        // RFC 4269 B.3
        {"2111", "4706480851e61be85d74bfb3fd956185", "83a2f8a288641fb9a4e9a5cc2f131c7d", "ee54d13ebcae706d226bc3142cd40d4a"}};
    for (String[] t : v) {
      SymmetricCipher cipher = new SymmetricCipher(Integer.parseInt(t[0]), 2121, 2130, 0);
      assertArrayEquals(t[0], hex(t[3]), cipher.encrypt(hex(t[2]), hex(t[1])));
      assertArrayEquals(t[0], hex(t[2]), cipher.decrypt(hex(t[3]), hex(t[1])));
    }
  }

  /** Every algorithm in every mode: encrypt then decrypt gives the message back. */
  @Test
  public void roundTripAllModes() throws Exception {
    byte[] msg = "attack at dawn, then retreat at dusk".getBytes();
    for (int alg = 2111; alg <= 2115; alg++) {
      int size = alg == 2115 ? 8 : 16;
      byte[] key = new byte[alg == 2115 ? 8 : 16];
      byte[] iv = new byte[size];
      iv[0] = 7;
      for (int mode = 2121; mode <= 2125; mode++) {
        SymmetricCipher cipher = new SymmetricCipher(alg, mode, 2132, size * 8);
        byte[] enc = cipher.encrypt(msg, key, iv);
        assertArrayEquals(alg + "/" + mode, msg, cipher.decrypt(enc, key, iv));
      }
    }
  }

  @Test
  public void pkcs7PadsAFullBlock() throws Exception {
    SymmetricCipher cipher = new SymmetricCipher(2111);
    assertEquals(32, cipher.encrypt(new byte[16], new byte[16]).length);
  }

  @Test
  public void unknownAlgorithmIdIsRefusedWithItsCode() {
    try {
      new SymmetricCipher(2119);
      fail("2119 names no algorithm");
    } catch (CryptoException e) {
      assertEquals("crypto.E-251", e.getMessage());
    }
  }

  @Test(expected = CryptoException.class)
  public void wrongKeyLength() throws Exception {
    new SymmetricCipher(2112).encrypt(new byte[16], new byte[10]);
  }

  @Test(expected = CryptoException.class)
  public void badPadding() throws Exception {
    SymmetricCipher cipher = new SymmetricCipher(2113);
    byte[] enc = new SymmetricCipher(2113, 2121, 2130, 0).encrypt(new byte[16], new byte[16]);
    cipher.decrypt(enc, new byte[16]);
  }
}
