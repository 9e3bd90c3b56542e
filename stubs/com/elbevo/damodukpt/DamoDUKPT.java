// Stand-in for the DamoDUKPT engine (native DUKPT / TR-31 key exchange library). Mutual
// authentication with the gateway by RSA (the gateway's public key) and a random external key
// (KEK); the IPEK arrives AES-CBC-wrapped under the KEK; each transaction key is
// HMAC-SHA256(IPEK, KSN) after the KSN counter is stepped; card data is AES-CBC under it. The key
// entries (DEVICE_ID, KEK_KEY, KEK_KEY_HASH, the IPEK and KSN) are kept in EncryptedPrefer.
package com.elbevo.damodukpt;

import android.content.Context;
import android.util.Base64;

import com.velderia.velderix.entry.data.encryptedprefer.EncryptedPrefer;
import com.velderia.velderix.entry.util.Utils;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

public class DamoDUKPT {
    public enum ALGO_TYPE {
        AES_128(1);
        private final int value;
        ALGO_TYPE(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum MODE_TYPE {
        CBC_MODE(2);
        private final int value;
        MODE_TYPE(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum PADDING_TYPE {
        DAMO_PKCS7_PADDING(1);
        private final int value;
        PADDING_TYPE(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    private static DamoDUKPT instance;
    private final Context context;
    private byte[] iv = new byte[16];
    private byte[] ksn;
    private byte[] kek;
    private byte[] random;
    private byte[] cipherKey;

    private DamoDUKPT(Context context) {
        this.context = context;
    }

    public static synchronized DamoDUKPT getInstance(Context context) {
        if (instance == null) instance = new DamoDUKPT(context.getApplicationContext());
        return instance;
    }

    public void initInstance(Context context, byte[] iv, int algo, int mode, int padding, int entryMode) {
        this.iv = iv == null ? new byte[16] : iv;
    }

    /** New KSN (7-byte key set id, 3-byte counter at zero) and a new external key. */
    public void MakeKSNAndExternalKey() {
        SecureRandom rnd = new SecureRandom();
        ksn = new byte[10];
        rnd.nextBytes(ksn);
        ksn[7] = ksn[8] = ksn[9] = 0;
        kek = new byte[16];
        rnd.nextBytes(kek);
    }

    public String getKsnHexString() {
        return ksn == null ? null : Utils.bytesToHex(ksn);
    }

    /**
     * Checks the gateway's signature over its random (hash and signature as Base64 text), then
     * gives the KEK and the random under the gateway's RSA key (Base64) and the KSN (hex).
     */
    public int DUKPTClient_PK_Auth_Start(String publicKeyPem, byte[] random, byte[] hash, byte[] sign, StringBuilder enc, StringBuilder ksnOut) {
        try {
            PublicKey key = publicKey(publicKeyPem);
            byte[] rnd = Base64.decode(random, Base64.DEFAULT);
            if (!Arrays.equals(MessageDigest.getInstance("SHA-256").digest(rnd), Base64.decode(hash, Base64.DEFAULT))) return -2;
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(rnd);
            if (!verifier.verify(Base64.decode(sign, Base64.DEFAULT))) return -3;
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            byte[] block = new byte[kek.length + rnd.length];
            System.arraycopy(kek, 0, block, 0, kek.length);
            System.arraycopy(rnd, 0, block, kek.length, rnd.length);
            enc.append(Base64.encodeToString(rsa.doFinal(block), Base64.NO_WRAP));
            ksnOut.append(getKsnHexString());
            this.random = rnd;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Unwraps the IPEK (Base64 text of AES-CBC under the KEK) and keeps the key entries. */
    public int DUKPTClient_PK_Auth_End(String publicKeyPem, byte[] enc) {
        try {
            if (kek == null || random == null) return -1;
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(kek, "AES"), new IvParameterSpec(new byte[16]));
            byte[] ipek = aes.doFinal(Base64.decode(enc, Base64.DEFAULT));
            if (ipek.length != 16) return -2;
            EncryptedPrefer prefer = EncryptedPrefer.getInstance(context);
            if (StringUtils.isBlank(prefer.get("DEVICE_ID"))) prefer.save("DEVICE_ID", Utils.setDeviceID());
            prefer.save("KEK_KEY", Base64.encodeToString(kek, Base64.NO_WRAP));
            prefer.save("KEK_KEY_HASH", Utils.startHashString(Utils.byteArrayToHexString(kek)));
            prefer.save("DUKPT_IPEK", Base64.encodeToString(ipek, Base64.NO_WRAP));
            prefer.save("DUKPT_KSN", Utils.bytesToHex(ksn));
            random = null;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Steps the KSN counter and derives the transaction key. */
    public int DUKPTClient_GenerateCipherKey() {
        try {
            EncryptedPrefer prefer = EncryptedPrefer.getInstance(context);
            String ipek = prefer.get("DUKPT_IPEK");
            String storedKsn = prefer.get("DUKPT_KSN");
            if (ipek == null || storedKsn == null) return -1;
            ksn = Utils.hexStringToByteArray(storedKsn);
            for (int i = 9; i >= 7 && ++ksn[i] == 0; i--) { }
            prefer.save("DUKPT_KSN", Utils.bytesToHex(ksn));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.decode(ipek, Base64.DEFAULT), "HmacSHA256"));
            cipherKey = Arrays.copyOf(mac.doFinal(ksn), 16);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Card data under the transaction key, one char per byte, and the KSN in hex. */
    public int DUKPTClient_CRYPT_EncryptEx(StringBuilder cardOut, StringBuilder ksnOut, byte[] data) {
        if (cipherKey == null || data == null) return -1;
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cipherKey, "AES"), new IvParameterSpec(iv));
            for (byte b : aes.doFinal(data)) cardOut.append((char) (b & 0xFF));
            ksnOut.append(getKsnHexString());
            return 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Forgets the transaction key. */
    public void initDukptKeyEntry() {
        if (cipherKey != null) Arrays.fill(cipherKey, (byte) 0);
        cipherKey = null;
    }

    private static PublicKey publicKey(String pem) throws Exception {
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
    }
}
