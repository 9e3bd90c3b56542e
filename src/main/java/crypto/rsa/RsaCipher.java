package crypto.rsa;

import java.security.PrivateKey;
import java.security.PublicKey;

import app.exception.CryptoException;
import logging.ErrorLogger;
import parameters.EncryptionParameters;
import selftest.AsymmetricKey;
import selftest.ServiceState;

/**
 * RSA cipher is used as a wrapper of the RsaEngine
 * 
 */
public final class RsaCipher extends ServiceState {
    /**
     * Set once by selectEngine in the constructor and never replaced.
     */
    private Signer engine = null;

    /**
     * Initializes the cipher
     * 
     * @param i cipher id
     * @param key the key
     * @throws CryptoException
     */
    public RsaCipher(int i, AsymmetricKey key) throws CryptoException {
        selectEngine(i);
        engine.init(key);
    }

    /**
     * Initializes RSA manually
     * 
     * @param parameters the parameters
     * @throws CryptoException
     */
    public RsaCipher(EncryptionParameters parameters) throws CryptoException {
        // Delegates with the fixed RSA id 2610.
        this(2610, parameters);
    }

    // 2610 is the only supported cipher id (RSA)
    private void selectEngine(int cipherId) throws CryptoException {
        // Any other id is logged and thrown, so construction fails before init is reached.
        switch (cipherId) {
        case 2610:
            engine = new RsaEngine();
            break;
        default:
            ErrorLogger.logError("crypto.E-261", true);
            throw new CryptoException("crypto.E-261");
        }
    }

    public byte[] decrypt(PrivateKey key, byte[] data) throws CryptoException {
        // Routes decrypt through the engine's private-key operation.
        return engine.sign(key, data);
    }

    public byte[] encrypt(PublicKey key, byte[] data) throws CryptoException {
        return engine.verify(key, data);
    }

    public String algorithmName() {
        return engine.getAlgorithmName();
    }
}
