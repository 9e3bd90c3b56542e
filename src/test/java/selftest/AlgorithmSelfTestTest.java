package selftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.crypto.SymmetricCipher;
import app.exception.CryptoException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmSelfTestTest {

  /** Its vectors and the RSA public exponent are blanked, so loading them already fails. */
  @Test(expected = NumberFormatException.class)
  public void selfTestStopsAtBlankedVectors() {
    new AlgorithmSelfTest();
  }

  @Test
  public void servicesRefuseWorkInAnInvalidMode() throws Exception {
    ServiceState.setMode(0);
    try {
      new SymmetricCipher(2111).encrypt(new byte[16], new byte[16]);
      fail();
    } catch (CryptoException e) {
      assertEquals("crypto.E-002", e.getMessage());
    } finally {
      ServiceState.setMode(1230);
    }
  }
}
