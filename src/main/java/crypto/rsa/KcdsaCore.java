/*
 * Produces and checks KCDSA signatures over DSA-style parameters P, Q and G. To sign, generateK
 * mixes the randomF and randomE state through expandHash to get K, then W = G^K mod P, R is the
 * truncated hash of W, and Z is the low bytes of Y = G^(X^-1 mod Q). E = (R xor H) mod Q, with H
 * the truncated hash of Z || M, and S = (K − E)·X mod Q, repeated while S is zero. Verification
 * rebuilds W from Y, S and E and compares its truncated hash with r. init(true, …) must precede
 * sign and init(false, …) must precede verify.
 */
package crypto.rsa;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.interfaces.DSAParams;

import app.exception.CryptoException;
import digest.Digest;
import params.DsaPrivateKey;
import params.DsaPublicKey;
import app.hex.HexEncoder;
import selftest.AsymmetricKey;

/**
 * KCDSA 서명을 생성하고 검증하는 클래스이다.
 */

public class KcdsaCore
{
    SecureRandom random;

    DsaPrivateKey signingKey;
    DsaPublicKey verifyingKey;

    boolean debug = false;

    /**
     * Either may be preset through the setters; if one is null at signing, both are drawn fresh,
     * and randomF is advanced after each K.
     */
    private BigInteger randomE = null;
    private BigInteger randomF = null;

    /**
     * Hashes (input without leading zero bytes) || i for i from 0 to nReqLength divided by the
     * digest's bit size, and sums the results. Block 0 is kept whole, later blocks are reduced mod
     * 2^(i·block bits), and the last is also reduced mod 2^(leftover bits). Example: a 32-byte
     * digest with nReqLength 256 gives one extra block reduced to 0, so the result is hash(input
     * || 0) as an unsigned number.
     */
    private BigInteger expandHash(byte[] hash, int nReqLength, Digest digest) throws CryptoException
    {
        // nReqLength is the requested length in bits

        int leadingZero;

        BigInteger nExpandedIntCipherText;

        byte[] expandedText;
        byte[] ret_hash;

        int nBlockSize; // in bits
        int nLastBlockBitSize;
        int nInBlockSize; // in bytes
        nInBlockSize = digest.getDigestSize();
        nBlockSize = nInBlockSize * 8;
        nLastBlockBitSize = nReqLength % nBlockSize;

        ret_hash = new byte[digest.getDigestSize()];
        // Because leading zero bytes are skipped, a 0x00 sign byte from BigInteger.toByteArray, as
        // in generateK's inputs, does not change the hash.
        expandedText = hash;
        // Skip the leading zero bytes of the input.
        for (leadingZero = 0; expandedText[leadingZero] == 0; leadingZero++);

        int i;
        int nBlockCount;

        nBlockCount = nReqLength / nBlockSize;
        nExpandedIntCipherText = BigInteger.valueOf(0);
        for (i = 0; i <= nBlockCount; i++)
        {
            // Hash
            digest.reset();
            // hash(input || i)
            digest.update(expandedText, leadingZero, expandedText.length - leadingZero);

            digest.update((byte) i);

            digest.doFinal(ret_hash, 0);

            BigInteger bigRet = new BigInteger(1, ret_hash);
            // MSB
            if (i == nBlockCount)
            {
                BigInteger nRetBitMask = BigInteger.ZERO.setBit(nLastBlockBitSize);
                bigRet = bigRet.mod(nRetBitMask);
            }
            if (i == 0)
            {
            }
            else
            {
                BigInteger nMask = BigInteger.ZERO.setBit((i) * nBlockSize);
                bigRet = bigRet.mod(nMask);
            }

            nExpandedIntCipherText = nExpandedIntCipherText.add(bigRet);
        }
        return nExpandedIntCipherText;
    }


    private BigInteger generateK(BigInteger q) throws CryptoException
    {
        Digest digest = null;
        // The bit length of Q, beta, picks the digest and sets the bit width of K's random state.
        int digestLen = q.bitLength();

        switch (digestLen) // Q length
        {
            case 160:
                throw new CryptoException("asdfasdfa");
            case 224:
                digest = new Digest(2250);
                break;
            case 256:
                digest = new Digest(2260);
                break;
            default:
                throw new CryptoException("asdfasdfa");
        }

        while((randomE == null) || (randomF == null))
            pickRandomPair(digestLen, q, digest);

        // K's seed is (randomF + randomE) mod 2^beta, which is then expanded and reduced mod Q.
        BigInteger kVal = randomF.add(randomE);
        kVal = kVal.mod(BigInteger.ONE.shiftLeft(digestLen));

        BigInteger R = expandHash(kVal.toByteArray(), digestLen, digest);
        R = R.mod(q);

        // randomF then takes in the hash of K + (randomE mod 2^beta), so the next call on this
        // instance yields a different K even when randomE is unchanged.
        BigInteger F = expandHash(R.add(randomE.mod(BigInteger.ONE.shiftLeft(digestLen))).toByteArray(), digestLen, digest);

        randomF = randomF.add(F.mod(BigInteger.ONE.shiftLeft(digestLen)));

        return R;
    }

    private void pickRandomPair(int digestLen, BigInteger q, Digest digest) throws CryptoException
    {
        BigInteger t = null;
        byte keyStr[];

        do
        {
            // 길이 검사를 해서 자리수가 안맞으면 다시 랜덤함수를 구해서 맞출때까지 반복한다.
            keyStr = new byte[digestLen / 8 + 2];
            // The array holds beta/8 + 2 bytes, 34 for a beta of 256, so most draws exceed Q's bit
            // length and pass the test below.
            random.nextBytes(keyStr);
            t = new BigInteger(1, keyStr);
            t.setBit(digestLen);
        }
        while(t.bitLength() < q.bitLength()); //q가 랜덤함수보다 작아야함

        randomF = t;

        // randomE comes from a second draw into the same array, expanded to beta bits.
        random.nextBytes(keyStr);
        t = expandHash(keyStr, digestLen, digest);
        randomE = t;
    }

    /**
     * Keeps the rightmost nBitLen/8 bytes, the low-order end of the big-endian input; a 32-byte
     * hash cut to 224 bits keeps its last 28 bytes. The input must be at least that long.
     */
    private byte[] truncate(byte[] inStr, int nBitLen)
    {
        byte[] ret = new byte[nBitLen/8];
        System.arraycopy(inStr, inStr.length - ret.length, ret,0,ret.length);
        return ret;
    }

    public BigInteger[] sign(Digest m, byte[] data) throws CryptoException
    {
        // Taken from the digest's block size, not its output size; this width sets how many low
        // bytes of Y go into the hash.
        int digestLen = m.getBlockSize() * 8;

        BigInteger P = signingKey.getParams().getP();
        BigInteger   Q   = signingKey.getParams().getQ();
        BigInteger   G   = signingKey.getParams().getG();

        if(debug)System.out.println("P["+P.bitLength()+"]:"+new String(HexEncoder.encode(P.toByteArray())));
        if(debug)System.out.println("Q["+Q.bitLength()+"]:"+new String(HexEncoder.encode(Q.toByteArray())));
        if(debug)System.out.println("G:"+new String(HexEncoder.encode(G.toByteArray())));

        byte[] R;
        BigInteger S;

        do
        {
            // Generate Random (Pseudo-Random)
            BigInteger K = generateK(Q);

            // Compute W, R
            BigInteger bigW = G.modPow(K, P);
            if(debug)System.out.println("W:"+new String(HexEncoder.encode(bigW.toByteArray())));
            byte[] W = bigW.toByteArray();
            // change BigInteger to Byte form.

            int offset;
            // Skips a 0x00 sign byte so W is hashed as its unsigned magnitude, the same way verify
            // hashes W'.
            for(offset = 0; W[offset] == 0; offset++);

            m.reset();
            m.update(W, offset, W.length - offset);

            byte[] hW = new byte[m.getDigestSize()];
            m.doFinal(hW, 0);

            if(debug)System.out.println("h(W):"+new String(HexEncoder.encode(hW)));

            int truncateLength = (int)Q.bitLength();
            R = truncate(hW, truncateLength);

            if(debug) System.out.println("R = trunc(h(W), beta):"+new String(HexEncoder.encode(R)));

            // Compute Y, X^-1 mod Q
            BigInteger Y = computeY(signingKey.getX(), signingKey.getParams());
            if(debug) System.out.println("Y:"+Y.toString(16));

            // Compute H
            byte[] pubKey = Y.toByteArray();
            // Hashing starts at leftBLen, so only the last digestLen/8 bytes of Y's encoding enter
            // as Z.
            int leftBLen = pubKey.length - digestLen / 8;

            m.reset();
            m.update(pubKey, leftBLen, pubKey.length - leftBLen);
            m.update(data, 0, data.length);

            byte[] hAll = new byte[m.getDigestSize()];

            m.doFinal(hAll, 0);

            if(debug) System.out.println("h(Z||M) :"+new String(HexEncoder.encode(hAll)));

            byte[] H = truncate(hAll, truncateLength);
            if(debug) System.out.println("H = trunc(h(Z||M), beta):"+new String(HexEncoder.encode(H)));

            // Compute E
            BigInteger RxorH = new BigInteger(1, R);
            RxorH = RxorH.xor(new BigInteger(1, H));
            if(debug)System.out.println("R xor H :"+RxorH.toString(16));

            BigInteger E = RxorH.mod(Q);
            if(debug)System.out.println("E:"+E.toString(16));

            // Compute S
            S = K.subtract(E);

            S = S.multiply(signingKey.getX());
            // K − E may be negative, but BigInteger.mod always returns a value from 0 to Q−1, so S
            // stays in range.
            S = S.mod(Q);
            if(debug)System.out.println("S:"+S.toString(16));
        }
        while(S.equals(BigInteger.ZERO)); //S가 0이 아닐 때까지 계속 반복한다.

        BigInteger _R = new BigInteger(1, R);

        BigInteger[] ret = new BigInteger[2];
        ret[0] = _R;
        ret[1] = S;
        return ret;
    }

    public BigInteger computeY(BigInteger X, DSAParams params)
    {
        BigInteger ret;

        BigInteger mInverse = X.modInverse(params.getQ());

        ret = params.getG().modPow(mInverse, params.getP());
        return ret;
    }

    public void init(boolean op, AsymmetricKey key)
    {
        if(op == true)
        {
            random = new SecureRandom();
            signingKey = (DsaPrivateKey) key;
        }
        else
        {
            verifyingKey = (DsaPublicKey) key;
        }
    }

    public void setRandomF(BigInteger randomF)
    {
        this.randomF = randomF;
    }

    public void setRandomE(BigInteger randomE)
    {
        this.randomE = randomE;
    }

    public boolean verify(Digest hash, byte[] data, BigInteger r, BigInteger s) throws CryptoException
    {
        int digestLen;

        if(debug) System.out.println("verify start");

        BigInteger P = verifyingKey.getParams().getP();
        BigInteger Q = verifyingKey.getParams().getQ();
        BigInteger G = verifyingKey.getParams().getG();
        BigInteger Y = verifyingKey.getY();

        if(debug) System.out.println("Y:"+Y.toString(16));

        digestLen = hash.getBlockSize() * 8;

        int truncateLength = (int)Q.bitLength();

        // When digestLen exceeds Q's length, r may be at most Q.bitLength()/8 bytes, otherwise
        // digestLen/8 bytes; for example, a 256-bit Q with digestLen 512 allows 32 bytes.
        if(digestLen > Q.bitLength())
        {
            if(Q.bitLength()/8 < (r.bitLength() + 7)/8 )
                return false;
        }
        else
        {
            if(digestLen /8 < (r.bitLength() + 7)/8 )
                return false;
        }

        // max returns s itself only when s ≥ 0, and Q itself only when s ≤ Q, so these identity
        // checks reject a negative s or one above Q.
        if(BigInteger.ZERO.max(s) != s || s.max(Q) != Q)
            return false;

        byte[] pubKey = Y.toByteArray();
        int leftBLen = pubKey.length - digestLen / 8;

        // No reset comes before this, so the digest passed in must be fresh; Z || M is hashed
        // exactly as in sign.
        hash.update(pubKey, leftBLen, pubKey.length - leftBLen);
        hash.update(data, 0, data.length);

        byte[] ret = new byte[hash.getDigestSize()];
        hash.doFinal(ret, 0);

        if(debug) System.out.println("h(H||M) : " + new String(HexEncoder.encode(ret)));
        byte[] H = truncate(ret, truncateLength);

        if(debug) System.out.println("H = trunc(h(H||M), beta) : " + new String(HexEncoder.encode(H)));
        BigInteger RxorH = r.xor(new BigInteger(1, H));

        if(debug) System.out.println("R' xor H' : " + RxorH.toString(16));
        // Compute E				// E'
        BigInteger E = RxorH.mod(Q);
        if(debug) System.out.println("E' : " + E.toString(16));

        // W' = Y^s · G^E mod P, which equals the signer's W when s = X(K − E) and Y = G^(X^-1).
        BigInteger W = Y.modPow(s,P).multiply(G.modPow(E, P)).mod(P);
        if(debug) System.out.println("W' : " + W.toString(16));

        byte[] WB = W.toByteArray(); //Positive정수의 Structure에 맞추어야한다.

        hash.reset();
        int offset = 0;
        for(offset = 0; WB[offset] == 0; offset++);
        hash.update(WB, offset, WB.length - offset);
        ret = new byte[hash.getDigestSize()];
        hash.doFinal(ret, 0);

        if(debug) System.out.println("h(W') : " + new String(HexEncoder.encode(ret)));
        byte[] RackPrime = truncate(ret, truncateLength);
        if(debug) System.out.println("trunc(h(W'), beta) : " + new String(HexEncoder.encode(RackPrime)));

        if((new BigInteger(1, RackPrime)).equals(r) == true)
            return true;

        return false;
    }
}
