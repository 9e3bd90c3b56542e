package app.crypto.drbg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.exception.CryptoException;
import digest.Digest;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrbgRandomTest {

  private static final String[] ENTROPY = {
      "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f",
      "808182838485868788898a8b8c8d8e8f909192939495969798999a9b9c9d9e9f",
      "c0c1c2c3c4c5c6c7c8c9cacbcccdcecfd0d1d2d3d4d5d6d7d8d9dadbdcdddedf"};

  private static byte[] run(int selector, String[] entropy, boolean predictionResistance)
      throws CryptoException {
    DrbgRandom drbg = new DrbgRandom(selector, new Digest(2260));
    drbg.setParameters(entropy);
    return drbg.generate("2021222324252627", null, predictionResistance, new String[2], null, 1000);
  }

  /** Hash and HMAC DRBG: the asked number of bits, fixed by the given entropy. */
  @Test
  public void generatesAskedLengthFromEntropy() throws Exception {
    for (int selector : new int[] {2411, 2412}) {
      for (boolean pr : new boolean[] {true, false}) {
        byte[] out = run(selector, ENTROPY, pr);
        assertEquals(125, out.length);
        assertArrayEquals(out, run(selector, ENTROPY.clone(), pr));
        String[] other = ENTROPY.clone();
        other[1] = other[2];
        assertFalse(Arrays.equals(out, run(selector, other, pr)));
      }
    }
  }

  @Test(expected = CryptoException.class)
  public void unknownSelector() throws Exception {
    new DrbgRandom(2499, new Digest(2260));
  }
}
