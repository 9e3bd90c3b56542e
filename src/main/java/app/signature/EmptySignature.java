/*
 * Provides a single shared Key that adds no bytes to the disk cache digest, so mixing it into a
 * digest leaves that digest unchanged.
 */
package app.signature;

import java.security.MessageDigest;

import app.engine.Key;

public final class EmptySignature implements Key {

    private static final EmptySignature EMPTY = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return EMPTY;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
