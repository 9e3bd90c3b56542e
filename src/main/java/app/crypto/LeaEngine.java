/*
 * Adapts a LeaCore to BlockEngine. Block and key calls go to a core built in the constructor, and
 * the reported name is the constant "LEA".
 */
package app.crypto;

import app.exception.CryptoException;

public class LeaEngine implements BlockEngine {
    /**
     * One core per engine, never reassigned. The mode classes call setKey on it through init
     * before any block call.
     */
    private LeaCore engine = null;

    public LeaEngine() {
        this.engine = new LeaCore();
    }

    // Encrypt a fixed-length block
    @Override
    public int encryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) throws CryptoException {
        return engine.encryptBlock(in, inOffset, out, outOffset);

    }

    // Decrypt a fixed-length block
    @Override
    public int decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) throws CryptoException {
        return engine.decryptBlock(in, inOffset, out, outOffset);
    }

    // Set the key to be used
    @Override
    public void setKey(byte[] key) throws CryptoException {
        engine.setKey(key);
    }

    // return the block cipher algorithm name
    @Override
    public String getAlgorithmName() {
        return "LEA";
    }

    // Return the block size of the block cipher algorithm in bytes.
    @Override
    public int getBlockSize() {
        return engine.getBlockSize();
    }
}
