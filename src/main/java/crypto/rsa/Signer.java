/*
 * Declares a key-based signer with sign, verify, key-setting and naming operations; its verify
 * returns bytes from a public key and a signature value alone.
 */
package crypto.rsa;

import java.security.PrivateKey;
import java.security.PublicKey;

import app.exception.CryptoException;
import selftest.AsymmetricKey;

interface Signer
{
    abstract public byte[] sign(PrivateKey privKey, byte[] data) throws CryptoException;
    abstract public byte[] verify(PublicKey publicKey, byte[] signatureValue) throws CryptoException;
    abstract public void init(AsymmetricKey keyParams) throws CryptoException;
    abstract public String getAlgorithmName();
}
