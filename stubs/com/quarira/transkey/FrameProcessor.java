// Stand-in for the secure keypad SDK's input cipher (not available here): encrypts each 16-byte
// input packet with AES under the session key it is given.
package com.quarira.transkey;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FrameProcessor {
    private final SecretKeySpec key;

    public FrameProcessor(byte[] sessionKey) {
        key = new SecretKeySpec(sessionKey, "AES");
    }

    public byte[] encrypt(byte[] data, int length) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data, 0, length);
    }
}
