package com.seltavel.landetia.service;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import app.landetia.KeyStoreHelper;

/** Encrypts stored values under the key store AES key and derives the page's key from the PIN. */
public class LandeTiaCipherService {

    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private String salt;
    private int iter;

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setIter(int iter) {
        this.iter = iter;
    }

    /** Returns Base64 of IV followed by the cipher text. */
    public String encryptString(String value) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey());
        byte[] iv = cipher.getIV();
        byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decryptString(String value) throws Exception {
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    /** The 256-bit key for a PIN: PBKDF2 over the page's salt and rounds when derive is set, else SHA-256. */
    public byte[] aesProcess(String pin, boolean derive) throws Exception {
        if (derive && salt != null && iter > 0) {
            PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), iter, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        }
        return MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8));
    }

    private static SecretKey secretKey() throws Exception {
        KeyStoreHelper.initKeyStore();
        SecretKey key = KeyStoreHelper.getSecretKey();
        if (key == null) {
            throw new IllegalStateException("no secret key");
        }
        return key;
    }
}
