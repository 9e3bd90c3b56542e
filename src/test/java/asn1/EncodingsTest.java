package asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.codec.ByteReader;
import app.codec.ParseException2;
import app.codec.ReadResult;
import app.hex.Hex;
import app.keyinfo.PrivateKeyData;
import crypto.rsa.SignatureEncoding;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.junit.Test;

public class EncodingsTest {

  /** (r, s) as DER SEQUENCE { INTEGER, INTEGER }, the same bytes as BouncyCastle writes. */
  @Test
  public void signatureDerRoundTrip() throws Exception {
    BigInteger[] rs = {new BigInteger("00ff01", 16), BigInteger.valueOf(127)};
    byte[] der = SignatureEncoding.encodeSignature(rs);
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(new ASN1Integer(rs[0]));
    v.add(new ASN1Integer(rs[1]));
    assertArrayEquals(new DERSequence(v).getEncoded("DER"), der);
    assertArrayEquals(rs, SignatureEncoding.decodeSignature(der));
  }

  @Test
  public void hexAndDerReader() throws Exception {
    byte[] der = {0x30, 0x04, 0x02, 0x02, 0x01, 0x00};
    assertEquals("300402020100", Hex.encodeToString(der));
    ByteReader reader = new ByteReader();
    ReadResult seq = reader.readSequence(der, 0);
    assertEquals(4, seq.length);
    assertEquals(256, reader.readInteger(der, seq.nextOffset).tagClass);
    assertEquals(384, reader.readInteger(new byte[] {0x02, 0x02, 0x01, (byte) 0x80}, 0).tagClass);
  }

  @Test(expected = ParseException2.class)
  public void derReaderRefusesWrongTag() throws Exception {
    new ByteReader().readInteger(new byte[] {0x04, 0x01, 0x00}, 0);
  }

  /** A PKCS#8 key from the platform parses and encodes back unchanged. */
  @Test
  public void privateKeyInfoRoundTrip() throws Exception {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(1024);
    byte[] pkcs8 = gen.generateKeyPair().getPrivate().getEncoded();
    PrivateKeyData info = PrivateKeyData.getInstance(pkcs8);
    assertEquals(PKCSObjectIdentifiers.rsaEncryption, info.getAlgorithm().getAlgorithm());
    assertArrayEquals(pkcs8, info.getEncoded("DER"));
  }
}
