package app.crypto.drbg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.exception.CryptoException;
import app.hex.HexEncoder;
import digest.Digest;
import java.util.Arrays;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.prng.EntropySource;
import org.bouncycastle.crypto.prng.drbg.HMacSP800DRBG;
import org.bouncycastle.crypto.prng.drbg.HashSP800DRBG;
import org.bouncycastle.crypto.prng.drbg.SP80090DRBG;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrbgRandomTest {

  private static final String NONCE = "2021222324252627";
  private static final String[] ENTROPY = {
      "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f",
      "808182838485868788898a8b8c8d8e8f909192939495969798999a9b9c9d9e9f",
      "c0c1c2c3c4c5c6c7c8c9cacbcccdcecfd0d1d2d3d4d5d6d7d8d9dadbdcdddedf"};

  private static byte[] run(int selector, String[] entropy, boolean predictionResistance, int bits)
      throws CryptoException {
    DrbgRandom drbg = new DrbgRandom(selector, new Digest(2260));
    drbg.setParameters(entropy);
    return drbg.generate(NONCE, null, predictionResistance, new String[2], null, bits);
  }

  /** With prediction resistance, the same bits as Bouncy Castle's SP 800-90A Hash and HMAC DRBGs. */
  @Test
  public void sameBitsAsSp80090Reference() throws Exception {
    for (int selector : new int[] {2411, 2412}) {
      EntropySource source = new EntropySource() {
        private int next = 0;

        public boolean isPredictionResistant() {
          return true;
        }

        public byte[] getEntropy() {
          return HexEncoder.decode(ENTROPY[next++]);
        }

        public int entropySize() {
          return 256;
        }
      };
      byte[] nonce = HexEncoder.decode(NONCE);
      SP80090DRBG reference = selector == 2411
          ? new HashSP800DRBG(new SHA256Digest(), 256, source, null, nonce)
          : new HMacSP800DRBG(new HMac(new SHA256Digest()), 256, source, null, nonce);
      byte[] expected = new byte[128];
      reference.generate(expected, null, true);
      reference.generate(expected, null, true);
      assertArrayEquals("selector " + selector, expected, run(selector, ENTROPY, true, 1024));
    }
  }

  /** Without it: the asked number of bits, and the reseed takes the next entropy input. */
  @Test
  public void reseedTakesNextEntropy() throws Exception {
    for (int selector : new int[] {2411, 2412}) {
      byte[] out = run(selector, ENTROPY, false, 1000);
      assertEquals(125, out.length);
      String[] other = ENTROPY.clone();
      other[1] = other[2];
      assertFalse(Arrays.equals(out, run(selector, other, false, 1000)));
    }
  }

  @Test(expected = CryptoException.class)
  public void unknownSelector() throws Exception {
    new DrbgRandom(2499, new Digest(2260));
  }
}
