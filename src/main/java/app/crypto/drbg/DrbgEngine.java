package app.crypto.drbg;

import app.exception.CryptoException;

/** A deterministic random bit generator as DrbgRandom drives it. */
interface DrbgEngine {

    byte[] generate(String entropy, String nonce, boolean reqPredictionResistance,
            String[] addlnInput, String pabuf, int bitLength) throws CryptoException;

    /** Entropy inputs in HEX, used in turn by instantiate and each reseed. */
    void setParameters(String[] parameters);
}
