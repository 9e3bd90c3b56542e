package app.crypto;

import static org.junit.Assert.assertArrayEquals;

import app.exception.CryptoException;
import app.hex.HexEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

  private static final SecretKeySpec KEY = new SecretKeySpec(new byte[32], "AES");
  private static final byte[] DATA = "pattern secret".getBytes();

  @Test
  public void aesAndRsaRoundTripAndSha256() throws Exception {
    assertArrayEquals(DATA, CryptoUtil.decryptAes(KEY, CryptoUtil.encryptAes(KEY, DATA)));
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(1024);
    KeyPair kp = gen.generateKeyPair();
    assertArrayEquals(DATA, CryptoUtil.decryptWithPrivateKey(kp.getPrivate(),
        CryptoUtil.encryptWithPublicKey(kp.getPublic(), DATA)));
    // FIPS 180-2 B.1
    assertArrayEquals(HexEncoder.decode(
        "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"),
        CryptoUtil.sha256("abc".getBytes()));
  }

  @Test(expected = CryptoException.class)
  public void truncatedCiphertext() throws Exception {
    CryptoUtil.decryptAes(KEY, new byte[15]);
  }
}
