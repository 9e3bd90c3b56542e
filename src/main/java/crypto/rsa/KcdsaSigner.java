/*
 * Adapts KcdsaCore to SignatureEngine. init accepts only KcdsaKeyParams. sign runs a fresh core
 * per call, seeded with the params' randomF and randomE, and encodes (r, s) with DerCodec. verify
 * parses that form and checks it with a fresh core.
 */
package crypto.rsa;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;

import app.exception.CryptoException;
import parameters.CipherParameters;
import params.DsaPrivateKey;
import params.DsaPublicKey;
import params.KcdsaKeyParams;

class KcdsaSigner implements SignatureEngine
{
    KcdsaKeyParams parameters;

    public KcdsaSigner()
    {
    }

    @Override
    public byte[] sign(PrivateKey privKey, byte[] digest) throws CryptoException
    {
        DsaPrivateKey prvKey = (DsaPrivateKey) privKey;

        KcdsaCore signer = new KcdsaCore();
        signer.init(true, prvKey);
        signer.setRandomF(parameters.getRandomF());
        signer.setRandomE(parameters.getRandomE());
        // The bytes named digest are the message M, which the core hashes together with Z.
        BigInteger[] sig = signer.sign(parameters.getDigest(), digest);

        // r is padded or cut to Q's byte width, 32 bytes for a 256-bit Q.
        byte[] BER_sig = DerCodec.encodeSignature(sig, (int)prvKey.getParams().getQ().bitLength()/8);

        return BER_sig;
    }

    @Override
    public boolean verify(PublicKey pubKey, byte[] data, byte[] sig) throws CryptoException
    {
        KcdsaCore verifier = new KcdsaCore();

        DsaPublicKey pub = (DsaPublicKey) pubKey;

        verifier.init(false, pub);

        BigInteger[] signature = DerCodec.parseSignature(sig);

        boolean ret = verifier.verify(parameters.getDigest(), data, signature[0], signature[1]);

        return ret;
    }

    @Override
    public void init(CipherParameters keyParams) throws CryptoException
    {
        if(!(keyParams instanceof KcdsaKeyParams))
            throw new CryptoException("crypto.E-401");
        parameters = (KcdsaKeyParams)keyParams;
    }

    @Override
    public String getAlgorithmName()
    {
        return "KCDSA";
    }


}
