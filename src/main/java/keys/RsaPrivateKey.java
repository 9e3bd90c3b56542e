package keys;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import selftest.AsymmetricKey;

/** RSA private key from n, d, e, p, q; the CRT values are derived from them. */
public class RsaPrivateKey implements RSAPrivateCrtKey, AsymmetricKey {

    private final BigInteger n;
    private final BigInteger d;
    private final BigInteger e;
    private final BigInteger p;
    private final BigInteger q;

    public RsaPrivateKey(BigInteger n, BigInteger d, BigInteger e, BigInteger p, BigInteger q) {
        this.n = n;
        this.d = d;
        this.e = e;
        this.p = p;
        this.q = q;
    }

    @Override
    public BigInteger getModulus() {
        return n;
    }

    @Override
    public BigInteger getPrivateExponent() {
        return d;
    }

    @Override
    public BigInteger getPublicExponent() {
        return e;
    }

    @Override
    public BigInteger getPrimeP() {
        return p;
    }

    @Override
    public BigInteger getPrimeQ() {
        return q;
    }

    @Override
    public BigInteger getPrimeExponentP() {
        return d.mod(p.subtract(BigInteger.ONE));
    }

    @Override
    public BigInteger getPrimeExponentQ() {
        return d.mod(q.subtract(BigInteger.ONE));
    }

    @Override
    public BigInteger getCrtCoefficient() {
        return q.modInverse(p);
    }

    @Override
    public String getAlgorithm() {
        return "RSA";
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }
}
