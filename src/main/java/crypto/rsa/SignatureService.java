package crypto.rsa;

import java.security.PrivateKey;
import java.security.PublicKey;

import app.exception.CryptoException;
import logging.ErrorLogger;
import parameters.CipherParameters;
import selftest.AsymmetricKey;
import selftest.ServiceState;

/**
 * Signature Service
 * 
 * This kind of services are responsible for signing messages and verifying signatures.
 */
public final class SignatureService extends ServiceState {
    /**
     * Chosen by id in the constructor and initialised with the same parameters. It is not replaced
     * afterwards.
     */
    private SignatureEngine engine = null;

    /** Creates and intializes the service
     * @param i cipher id
     * @param cipherParameters the parameters used for the signer
     * @throws CryptoException
     */
    public SignatureService(int i, CipherParameters cipherParameters) throws CryptoException {
        selectEngine(i);
        engine.init(cipherParameters);
    }

    /**
     * Simple Constructor using RSA service
     * @param key
     * @throws CryptoException
     */
    public SignatureService(AsymmetricKey key) throws CryptoException {
        // The key is cast to CipherParameters. A key that does not also implement it fails with
        // ClassCastException here.
        this(2710, (CipherParameters) key);
    }

    // 2710: RSA, 2711: ECDSA, 2712: KCDSA
    private void selectEngine(int cipherId) throws CryptoException {
        // An unknown id is logged and thrown before init runs, so no half-built service is
        // returned.
        switch (cipherId) {
        case 2710:
            engine = new RsaSignatureEngine();
            break;
        case 2711:
            engine = new EcdsaSigner();
            break;
        case 2712:
            engine = new KcdsaSigner();
            break;
        default:
            ErrorLogger.logError("crypto.E-266", true);
            throw new CryptoException("crypto.E-266");
        }
    }

    /**
     * Returns the algorithm name
     * @return
     */
    public String algorithmName() {
        return engine.getAlgorithmName();
    }

    /**
     * Sign the message
     *
     * @param key the private key
     * @param data the data
     * @return signature
     * @throws CryptoException
     */
    public byte[] sign(PrivateKey key, byte[] data) throws CryptoException {
        // Refuses to sign when the service state reports an invalid mode. Verification is gated
        // the same way.
        if (!isModeValid()) {
            ErrorLogger.logError("crypto.E-002", true);
            throw new CryptoException("crypto.E-002");
        }
        return engine.sign(key, data);
    }

    /**
     * Verify the message
     * @param key the public key
     * @param data the data
     * @param signature the signature
     * @return true or false
     * @throws CryptoException
     */
    public boolean verify(PublicKey key, byte[] data, byte[] signature) throws CryptoException {
        if (!isModeValid()) {
            ErrorLogger.logError("crypto.E-002", true);
            throw new CryptoException("crypto.E-002");
        }
        return engine.verify(key, data, signature);
    }
}
