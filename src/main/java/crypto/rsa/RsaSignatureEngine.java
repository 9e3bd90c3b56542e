/*
 * Signs and verifies with RSA using a scheme, a digest and a salt length that init copies from
 * SignatureParameters, so init must run before sign or verify. The public methods cast the keys to
 * RSA key interfaces, validate the settings in signData or verifyData, and pass the work to a
 * single RsaPaddingEngine.
 */
package crypto.rsa;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import app.exception.CryptoException;
import digest.Digest;
import logging.ErrorLogger;
import parameters.CipherParameters;
import parameters.SignatureParameters;

class RsaSignatureEngine implements SignatureEngine {
    private RsaPaddingEngine engine = null;
    /**
     * Stays 0 until init runs, which signData and verifyData reject with an exception.
     */
    private int scheme = 0;
    private Digest digest = null;
    private int saltLength = 0;
    
    public RsaSignatureEngine() {
        engine = new RsaPaddingEngine();
    }
    
    private byte[] signPss(RSAPrivateKey key, byte[] data, Digest digest, int saltLength)
            throws CryptoException {
        return engine.signPss(key, data, digest, saltLength);
    }
    
    private byte[] signPkcs1(RSAPrivateKey key, byte[] data, Digest digest) throws CryptoException {
        return engine.signPkcs1(key, data, digest);
    }
    
    private boolean verifyPss(RSAPublicKey key, byte[] data, byte[] signature, Digest digest, int slen)
            throws CryptoException {
        return engine.verifyPss(key, data, signature, digest, slen);
    }
    
    private boolean verifyPkcs1(RSAPublicKey key, byte[] data, byte[] signature, Digest digest)
            throws CryptoException {
        return engine.verifyPkcs1(key, data, signature, digest);
    }
    
    @Override
    public byte[] sign(PrivateKey key, byte[] data) throws CryptoException {
        // A key that is not an RSAPrivateKey fails at this cast with a ClassCastException, before
        // any scheme check.
        return signData(scheme, (RSAPrivateKey)key, data, digest, saltLength);
    }
    
    @Override
    public boolean verify(PublicKey key, byte[] data, byte[] signature) throws CryptoException {
        return verifyData(scheme, (RSAPublicKey)key, data, signature, digest, saltLength);
    }

    @Override
    public void init(CipherParameters cipherParameters) throws CryptoException {
        if (!(cipherParameters instanceof SignatureParameters)) {
            ErrorLogger.logError("crypto.E-091", true);
            throw new CryptoException("crypto.E-091");
        }
        SignatureParameters params = (SignatureParameters)cipherParameters;
        // Values are stored without checking; invalid schemes, a null digest or a negative salt
        // are rejected only when signing or verifying.
        scheme = params.getScheme();
        digest = params.getDigest();
        saltLength = params.getSaltLength();
    }
    
    // scheme 2751 is PSS, 2752 is PKCS#1 v1.5
    public byte[] signData(int scheme, RSAPrivateKey key, byte[] data, Digest digest, int saltLength)
            throws CryptoException {
        if(scheme != 2751 && scheme != 2752){
            ErrorLogger.logError("crypto.E-092", true);
            throw new CryptoException("crypto.E-092");
        }
            
        if(digest == null) {
            ErrorLogger.logError("crypto.E-093", true);
            throw new CryptoException("crypto.E-093");
        }
        
        // Only PSS uses the salt length, and zero is accepted, which makes its signatures
        // deterministic.
        if((scheme == 2751) && (saltLength < 0)) {
            ErrorLogger.logError("crypto.E-094", true);
            throw new CryptoException("crypto.E-094");
        }
        
        byte[] bs = null;
        // No default branch is needed because the first check already limits scheme to the two
        // cases.
        switch (scheme) {
        case 2752:
            bs = signPkcs1(key, data, digest);
            break;
        case 2751:
            bs = signPss(key, data, digest, saltLength);
            break;
        }
        
        return bs;
    }
    
    public boolean verifyData(int scheme, RSAPublicKey key, byte[] data, byte[] signature,
            Digest digest, int saltLength) throws CryptoException {
        // The checks match signData's but log different codes; invalid settings throw, while a
        // signature that fails to match returns false.
        if(scheme != 2751 && scheme != 2752){
            ErrorLogger.logError("crypto.E-095", true);
            throw new CryptoException("crypto.E-095");
        }
            
        if(digest == null) {
            ErrorLogger.logError("crypto.E-096", true);
            throw new CryptoException("crypto.E-096");
        }
        
        if((scheme == 2751) && (saltLength < 0)) {
            ErrorLogger.logError("crypto.E-097", true);
            throw new CryptoException("crypto.E-097");
        }
        
        boolean isValid = false;
        switch (scheme) {
        case 2752:
            isValid = verifyPkcs1(key, data, signature, digest);
            break;
        case 2751:
            isValid = verifyPss(key, data, signature, digest, saltLength);
            break;
        }
        
        return isValid;
    }

    @Override
    public String getAlgorithmName() {
        // The name is fixed and does not reflect the chosen scheme or digest.
        return "RSA";
    }
}
