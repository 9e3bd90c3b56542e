/*
 * Converts (r, s) to and from an ASN.1 SEQUENCE of two INTEGERs, the form EcdsaSigner uses, unlike
 * DerCodec's form with r as a BIT STRING.
 */
package crypto.rsa;

import java.math.BigInteger;

import asn1.AsnInteger;
import asn1.AsnObject;
import asn1.AsnParser;
import asn1.Sequence;
import app.exception.CryptoException;

public class SignatureEncoding
{
    public static BigInteger[] decodeSignature(byte[] sig) throws CryptoException
    {
        AsnObject asn = AsnParser.parse(sig);
        BigInteger[] r = new BigInteger[2];
        // A parsed object that is not a Sequence of INTEGERs fails with ClassCastException;
        // elements past the second are ignored.
        r[0] = ((AsnInteger)((Sequence)asn).getElement(0)).getValue();
        r[1] = ((AsnInteger)((Sequence)asn).getElement(1)).getValue();
        return r;
    }

    public static byte[] encodeSignature(BigInteger[] signature) throws CryptoException
    {
        Sequence sq = new Sequence();
        sq.addElement(new AsnInteger(signature[0]));
        sq.addElement(new AsnInteger(signature[1]));
        return sq.getEncoded();
    }
}
