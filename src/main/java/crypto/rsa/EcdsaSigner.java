/*
 * Signs and verifies with EcdsaEngine, taking the digest and an optional seed from the
 * EcDomainParams set by init. It packs (r, s) as an ASN.1 SEQUENCE of two INTEGERs through
 * SignatureEncoding. init must run first, since ecParams starts null and both sign and verify read
 * it. A seed in the params replaces SecureRandom with FixedSecureRandom, so every nextBytes draw
 * the engine makes returns the same seed-derived bytes.
 */
package crypto.rsa;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import app.exception.CryptoException;
import digest.Digest;
import parameters.CipherParameters;
import params.EcDomainParams;
import params.EcSigningParams;
import engines.EcdsaEngine;
import selftest.AsymmetricKey;

class EcdsaSigner implements SignatureEngine
{
    EcDomainParams ecParams = null;

    public EcdsaSigner()
    {
    }

    @Override
    public byte[] sign(PrivateKey privKey, byte[] data) throws CryptoException
    {
        EcdsaEngine signEngine = new EcdsaEngine();
        SecureRandom random;

        if(ecParams.getSeed() != null)
        {
            random = new FixedSecureRandom(ecParams.getSeed());
        }
        else
        {
            random = new SecureRandom();
        }

        EcSigningParams ecKeyParam = new EcSigningParams((AsymmetricKey)privKey, random);
        signEngine.init(true, ecKeyParam);

        Digest  digest = ecParams.getDigest();
        byte[] messageDigest;

        // Algorithm 2209 takes the data as it is.
        if(digest.getAlgorithm() == 2209)
            messageDigest = data;
        else
            messageDigest = digest.digest(data);

        BigInteger[] r = signEngine.generateSignature(messageDigest);
        byte[] encodedSig = SignatureEncoding.encodeSignature(r);

        return encodedSig;
    }

    @Override
    public boolean verify(PublicKey pubKey, byte[] data, byte[] signature) throws CryptoException
    {
        Digest  digest = ecParams.getDigest();
        byte[] messageDigest;

        // Must make the same choice as sign, or the engine checks a different value than the one
        // that was signed.
        if(digest.getAlgorithm() == 2209)
            messageDigest = data;
        else
            messageDigest = digest.digest(data);

        // Element 0 is r and element 1 is s, the order in which encodeSignature writes them.
        BigInteger[] r = SignatureEncoding.decodeSignature(signature);

        EcdsaEngine verifyEngine = new EcdsaEngine();
        verifyEngine.init(false, (AsymmetricKey)pubKey);

        return verifyEngine.verifySignature(messageDigest, r[0], r[1]);
    }

    @Override
    public void init(CipherParameters keyParams) throws CryptoException
    {
        ecParams = (EcDomainParams) keyParams;
    }

    @Override
    public String getAlgorithmName()
    {
        return "ECDSA";
    }

    /**
     * Holds one seed per instance; a null seed falls back to ordinary SecureRandom output.
     */
    class FixedSecureRandom extends SecureRandom
    {
        byte [] seed = null;

        public FixedSecureRandom(byte [] seed)
        {
            this.seed = seed;
        }

        @Override
        public void nextBytes(byte[] bytes)
        {
            if(seed == null)
            {
                super.nextBytes(bytes);
                return;
            }

            // A seed shorter than the request is right-aligned (zero-padded in front), so k keeps
            // the seed's value instead of failing with an index error.
            int n = Math.min(seed.length, bytes.length);
            // Example: a 3-byte seed and a 5-byte request give 00 00 s0 s1 s2; a 6-byte seed and a
            // 4-byte request give its first four bytes.
            java.util.Arrays.fill(bytes, (byte) 0);
            System.arraycopy(seed, 0, bytes, bytes.length - n, n);
        }
    }
}
