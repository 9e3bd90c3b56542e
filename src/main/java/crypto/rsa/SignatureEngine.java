package crypto.rsa;

import java.security.PrivateKey;
import java.security.PublicKey;

import app.exception.CryptoException;
import parameters.CipherParameters;

/**
 * Implementations receive their configuration through init and then sign or verify with it. The
 * keys are passed in on each call.
 */
interface SignatureEngine {

    /**
     * Sign the message
     *
     * @param key the private key
     * @param data the data
     * @return signature
     * @throws CryptoException
     */
    byte[] sign(PrivateKey key, byte[] data) throws CryptoException;
    
    /**
     * Verify the message
     *
     * @param key the public key
     * @param data the data
     * @param signature the signature
     * @return true or false
     * @throws CryptoException
     */
    boolean verify(PublicKey key, byte[] data, byte[] signature) throws CryptoException;
    
    /**
     * Initialization method
     *
     * @param cipherParameters the cipher parameter depending on the algorithm
     * @throws CryptoException
     */
    void init(CipherParameters cipherParameters) throws CryptoException;
    
    /** Get the name of the encoded algorithm
     * @return algorithm name
     */
    String getAlgorithmName();

}
