package kcdsa;

import static org.junit.Assert.assertArrayEquals;

import app.hex.HexEncoder;
import digest.Digest;
import java.util.Arrays;
import org.junit.Test;

public class KcdsaSignerTest {

  /** RFC 4231 test case 1, HMAC-SHA-224, cut to 14 bytes as the self test asks. */
  @Test
  public void hmacSha224Rfc4231() throws Exception {
    byte[] key = new byte[20];
    Arrays.fill(key, (byte) 0x0b);
    byte[] tag = new KcdsaSigner(new Digest(2250)).sign(key, "Hi There".getBytes(), 14);
    assertArrayEquals(HexEncoder.decode("896fb1128abbdf196832107cd49d"), tag);
  }
}
