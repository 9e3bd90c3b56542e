package crypto.rsa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.exception.CryptoException;
import digest.Digest;
import java.math.BigInteger;
import app.hex.HexEncoder;
import java.security.AlgorithmParameters;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import javax.crypto.Cipher;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import keys.RsaPrivateKey;
import keys.RsaPublicKey;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import parameters.EncryptionParameters;
import parameters.SignatureParameters;
import params.DsaParams;
import params.DsaPrivateKey;
import params.DsaPublicKey;
import params.EcDomainParams;
import params.EcPrivateKey;
import params.EcPublicKey;
import params.KcdsaKeyParams;

@RunWith(RobolectricTestRunner.class)
public class SignatureServiceTest {

  private static final byte[] MSG = "transfer 100 to account 42".getBytes();
  private static RsaPrivateKey rsaPrivate;
  private static RsaPublicKey rsaPublic;
  private static KeyPair jdkPair;

  @BeforeClass
  public static void rsaKeys() throws Exception {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(1024);
    jdkPair = gen.generateKeyPair();
    RSAPrivateCrtKey k = (RSAPrivateCrtKey) jdkPair.getPrivate();
    rsaPrivate = new RsaPrivateKey(k.getModulus(), k.getPrivateExponent(), k.getPublicExponent(),
        k.getPrimeP(), k.getPrimeQ());
    rsaPublic = new RsaPublicKey(k.getModulus(), k.getPublicExponent());
  }

  @Test
  public void rsaPkcs1AndPssSignVerify() throws Exception {
    for (int type : new int[] {2752, 2751}) {
      SignatureParameters sp = new SignatureParameters();
      sp.setDigest(new Digest(2260));
      sp.setSignType(type);
      SignatureService svc = new SignatureService(sp);
      byte[] sig = svc.sign(rsaPrivate, MSG);
      assertTrue(svc.verify(rsaPublic, MSG, sig));
      sig[5] ^= 1;
      assertFalse(svc.verify(rsaPublic, MSG, sig));
    }
  }

  /** The encodings are those of PKCS#1 (RFC 8017), as the platform's RSA reads and writes them. */
  @Test
  public void rsaInteroperatesWithPlatform() throws Exception {
    SignatureParameters sp = new SignatureParameters();
    sp.setDigest(new Digest(2260));
    sp.setSignType(2752);
    Signature jdk = Signature.getInstance("SHA256withRSA");
    jdk.initSign(jdkPair.getPrivate());
    jdk.update(MSG);
    assertArrayEquals(jdk.sign(), new SignatureService(sp).sign(rsaPrivate, MSG));
    sp.setSignType(2751);
    Signature pss = Signature.getInstance("RSASSA-PSS");
    pss.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
    pss.initVerify(jdkPair.getPublic());
    pss.update(MSG);
    assertTrue(pss.verify(new SignatureService(sp).sign(rsaPrivate, MSG)));
    EncryptionParameters ep = new EncryptionParameters();
    ep.setDigest(new Digest(2240));
    ep.setPadding(2651);
    Cipher oaep = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding", "SunJCE");
    oaep.init(Cipher.DECRYPT_MODE, jdkPair.getPrivate());
    assertArrayEquals(MSG, oaep.doFinal(new RsaCipher(ep).encrypt(rsaPublic, MSG)));
  }

  @Test
  public void rsaOaepAndPkcs1EncryptDecrypt() throws Exception {
    for (int pad : new int[] {2651, 2652}) {
      EncryptionParameters ep = new EncryptionParameters();
      ep.setDigest(new Digest(2240));
      ep.setPadding(pad);
      RsaCipher cipher = new RsaCipher(ep);
      assertArrayEquals(MSG, cipher.decrypt(rsaPrivate, cipher.encrypt(rsaPublic, MSG)));
    }
  }

  @Test(expected = CryptoException.class)
  public void rsaOaepTamperedCiphertext() throws Exception {
    EncryptionParameters ep = new EncryptionParameters();
    ep.setDigest(new Digest(2260));
    ep.setPadding(2651);
    RsaCipher cipher = new RsaCipher(ep);
    byte[] enc = cipher.encrypt(rsaPublic, MSG);
    enc[enc.length - 1] ^= 1;
    cipher.decrypt(rsaPrivate, enc);
  }

  @Test
  public void kcdsaSignVerify() throws Exception {
    SecureRandom rnd = new SecureRandom();
    BigInteger q = BigInteger.probablePrime(224, rnd);
    BigInteger p;
    do {
      p = new BigInteger(768 - 224, rnd).setBit(767 - 224).multiply(q).shiftLeft(1).add(BigInteger.ONE);
    } while (!p.isProbablePrime(40));
    BigInteger g = BigInteger.valueOf(2).modPow(p.subtract(BigInteger.ONE).divide(q), p);
    DsaParams params = new DsaParams(p, q, g);
    BigInteger x = new BigInteger(220, rnd).add(BigInteger.ONE);
    BigInteger y = g.modPow(x.modInverse(q), p);
    SignatureService svc = new SignatureService(2712, new KcdsaKeyParams());
    byte[] sig = svc.sign(new DsaPrivateKey(x, params), MSG);
    assertTrue(svc.verify(new DsaPublicKey(y, params), MSG, sig));
    assertFalse(svc.verify(new DsaPublicKey(y, params), "other".getBytes(), sig));
  }

  /** RFC 6979 A.2.5: P-256, SHA-256, message "sample", with the RFC's k given as the seed. */
  @Test
  public void ecdsaRfc6979Vector() throws Exception {
    AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
    ap.init(new ECGenParameterSpec("secp256r1"));
    ECParameterSpec p256 = ap.getParameterSpec(ECParameterSpec.class);
    byte[] k = HexEncoder.decode("A6E3C57DD01ABE90086538398355DD4C3B17AA873382B0F24D6129493D8AAD60");
    SignatureService svc = new SignatureService(2711, new EcDomainParams(new Digest(2260), k));
    byte[] sig = svc.sign(new EcPrivateKey(new BigInteger(
        "C9AFA9D845BA75166B5C215767B1D6934E50C3DB36E89B127B8A622B120F6721", 16), p256),
        "sample".getBytes());
    assertArrayEquals(new BigInteger[] {
        new BigInteger("EFD48B2AACB6A8FD1140DD9CD45E81D69D2C877B56AAF991C34D0EA84EAF3716", 16),
        new BigInteger("F7CB1C942D657C41D436C7A1B6E29F65F3E900DBB9AFF4064DC4AB2F843ACDA8", 16)},
        SignatureEncoding.decodeSignature(sig));
    EcPublicKey key = new EcPublicKey(new ECPoint(
        new BigInteger("60FED4BA255A9D31C961EB74C6356D68C049B8923B61FA6CE669622E60F29FB6", 16),
        new BigInteger("7903FE1008B8BC99A41AE9E95628BC64F2F1B20C2D7E9F5177A3C294D4462299", 16)), p256);
    assertTrue(svc.verify(key, "sample".getBytes(), sig));
    assertFalse(svc.verify(key, "other".getBytes(), sig));
  }

  /** A signature cut short is refused, rather than read on forever. */
  @Test(timeout = 30000)
  public void truncatedEcdsaSignatureIsRefused() throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
    kpg.initialize(new ECGenParameterSpec("secp256r1"));
    KeyPair kp = kpg.generateKeyPair();
    java.security.interfaces.ECPrivateKey priv = (java.security.interfaces.ECPrivateKey) kp.getPrivate();
    java.security.interfaces.ECPublicKey pub = (java.security.interfaces.ECPublicKey) kp.getPublic();
    SignatureService svc = new SignatureService(2711, new EcDomainParams(new Digest(2260), null));
    byte[] sig = svc.sign(new EcPrivateKey(priv.getS(), priv.getParams()), MSG);
    byte[] cut = java.util.Arrays.copyOf(sig, sig.length - 10);
    boolean accepted;
    try {
      accepted = svc.verify(new EcPublicKey(pub.getW(), pub.getParams()), MSG, cut);
    } catch (RuntimeException e) {
      accepted = false;
    }
    assertFalse(accepted);
  }

  @Test(expected = CryptoException.class)
  public void unknownSignatureId() throws Exception {
    new SignatureService(2799, new SignatureParameters());
  }
}
