package params;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

/** Domain parameters (p, q, g) of KCDSA/DSA keys. */
public class DsaParams implements DSAParams {

    private final BigInteger p;
    private final BigInteger q;
    private final BigInteger g;

    public DsaParams(BigInteger p, BigInteger q, BigInteger g) {
        this.p = p;
        this.q = q;
        this.g = g;
    }

    @Override
    public BigInteger getP() {
        return p;
    }

    @Override
    public BigInteger getQ() {
        return q;
    }

    @Override
    public BigInteger getG() {
        return g;
    }
}
