/*
 * Encrypts and decrypts strings, files and streams with AES, encoding ciphertext as lowercase hex.
 * The constructor calls loadKey to derive the instance key from two AppConfig values. createKey,
 * cryptFile, cryptFileBytes and cryptStream all use that key with the transformation field, and
 * the public wrappers pass in Cipher mode 1 to encrypt or 2 to decrypt. The WithKey methods
 * instead take a caller key and cut it to 16 or 32 characters by algoType, and the WithKeys
 * methods use CBC with a key and IV supplied by the caller.
 */
package app.bridge;

import android.text.TextUtils;

import app.config.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    /**
     * Each byte is masked with 255 so negative bytes map into 0..255, then padded to two digits;
     * for example byte -1 gives ff and byte 10 gives 0a. Null or empty input returns null rather
     * than a string.
     */
    public static String toHex(byte[] bArr) {
        if (bArr == null || bArr.length == 0) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(bArr.length * 2);
        for (int i = 0; i < bArr.length; i++) {
            String hexString = Integer.toHexString(bArr[i] & 255);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            stringBuffer.append(hexString.substring(hexString.length() - 2));
        }
        return stringBuffer.toString();
    }

    /**
     * Transformation used by every path that goes through createKey; loadKey may reassign it.
     */
    private String transformation = "AES/ECB/PKCS5Padding";
    private AppConfig config = AppConfig.getInstance();
    /**
     * Set by loadKey. createKey turns it into UTF-8 bytes, so its byte length must be a valid AES
     * key size (16, 24 or 32) or Cipher.init fails.
     */
    private String key = null;

    public CryptoHelper() {
        loadKey();
    }

    /**
     * Streams file into file2 through the cipher in 1024-byte chunks, writing each update result
     * as it arrives. i is the Cipher mode, 1 to encrypt or 2 to decrypt.
     */
    private void cryptFile(int i, File file, File file2) throws Exception {
        Cipher instance = Cipher.getInstance(this.transformation, "");
        instance.init(i, createKey());
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            outputStream = new BufferedOutputStream(new FileOutputStream(file2));
            byte[] bArr = new byte[1024];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                outputStream.write(instance.update(bArr, 0, read));
            }
            // doFinal comes after the loop because PKCS5 padding is only added or stripped on the
            // last block; skipping it would drop the final block.
            outputStream.write(instance.doFinal());
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e2) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                }
            }
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e4) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }

    /**
     * Same pipeline as cryptFile, but the output is collected in memory in a buffer sized from the
     * file length. Returns null when the file cannot be opened.
     */
    private byte[] cryptFileBytes(int i, File file) throws Exception {
        Cipher instance = Cipher.getInstance(this.transformation, "");
        instance.init(i, createKey());
        BufferedInputStream inputStream;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
        byte[] result = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream((int) file.length());
            byte[] bArr = new byte[8192];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byte[] update = instance.update(bArr, 0, read);
                byteArrayOutputStream.write(update, 0, update.length);
            }
            byte[] doFinal = instance.doFinal();
            byteArrayOutputStream.write(doFinal, 0, doFinal.length);
            result = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (Exception e) {
        } finally {
            // The input stream is closed on every path once it has been opened.
            inputStream.close();
        }
        return result;
    }

    /**
     * Reads the caller's stream to its end in 16384-byte chunks and returns the whole transformed
     * result; the stream is wrapped here but not closed.
     */
    private byte[] cryptStream(int i, InputStream inputStream) throws Exception {
        Cipher instance = Cipher.getInstance(this.transformation, "");
        instance.init(i, createKey());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream bufferedInputStream = new BufferedInputStream(inputStream);
        byte[] bArr = new byte[16384];
        while (true) {
            int read = bufferedInputStream.read(bArr);
            if (read != -1) {
                byte[] update = instance.update(bArr, 0, read);
                byteArrayOutputStream.write(update, 0, update.length);
            } else {
                byte[] doFinal = instance.doFinal();
                byteArrayOutputStream.write(doFinal, 0, doFinal.length);
                return byteArrayOutputStream.toByteArray();
            }
        }
    }

    /**
     * Builds a new key spec on every call from the UTF-8 bytes of key, so a 32-character ASCII key
     * gives a 256-bit AES key.
     */
    private Key createKey() throws Exception {
        return new SecretKeySpec(this.key.getBytes("utf-8"), "AES");
    }

    /**
     * Parses each pair of hex digits into one byte. Because the length is halved, an odd trailing
     * digit is dropped, so 0a1 gives the single byte 0x0a. Null or empty input returns null.
     */
    public static byte[] fromHex(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        byte[] bArr = new byte[(str.length() / 2)];
        for (int i = 0; i < bArr.length; i++) {
            int i2 = i * 2;
            bArr[i] = (byte) Integer.parseInt(str.substring(i2, i2 + 2), 16);
        }
        return bArr;
    }

    /**
     * Reads cryptoKeyA as a bracketed, comma-separated list of indices. For each index n it
     * appends element n+1 of the pieces split from licenseSalt, and the joined result becomes the
     * key. A non-numeric entry or an out-of-range index throws from the constructor.
     */
    private void loadKey() {
        String[] split = this.config.licenseSalt.split("");
        StringBuffer stringBuffer = new StringBuffer();
        String[] split2 = this.config.cryptoKeyA.replace("[", "").replace("]", "").split(",");
        for (int i = 0; i < split2.length; i++) {
            stringBuffer.append(new StringBuilder(String.valueOf(split[Integer.parseInt(split2[i].trim()) + 1])).toString());
        }
        this.key = stringBuffer.toString();
        if (!TextUtils.isEmpty(this.key) && this.key.length() == 32) {
            this.transformation = "AES/ECB/PKCS5Padding";
        }
    }

    /**
     * Returns a new array holding bArr followed by bArr2.
     */
    byte[] concat(byte[] bArr, byte[] bArr2) {
        byte[] bArr3 = new byte[(bArr.length + bArr2.length)];
        System.arraycopy(bArr, 0, bArr3, 0, bArr.length);
        System.arraycopy(bArr2, 0, bArr3, bArr.length, bArr2.length);
        return bArr3;
    }

    /**
     * Input that starts with the header is decrypted with the first 32 characters of key; any
     * other input uses the first 16. Both paths use AES/ECB and build the plaintext with the
     * platform default charset.
     */
    public String decryptString(String value) throws Exception {
        String header = toHex("".getBytes("utf-8"));
        if (value.startsWith(header)) {
            value = value.replaceFirst(header, "");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "");
            cipher.init(2, new SecretKeySpec(this.key.substring(0, 32).getBytes("utf-8"), "AES"));
            return new String(cipher.doFinal(fromHex(value)));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "");
        cipher.init(2, new SecretKeySpec(this.key.substring(0, 16).getBytes("utf-8"), "AES"));
        return new String(cipher.doFinal(fromHex(value)));
    }

    /**
     * algoType selects the key. AUTO or empty uses the instance key and transformation, AES-128
     * uses the first 16 characters of the given key, and any other value uses the first 32. A key
     * shorter than the size its type names is logged and gives null.
     */
    public String decryptWithKey(String data, String key, String algoType) throws Exception {
        if ((algoType.equals("AES-128") && key.length() < 16) || (algoType.equals("AES-256") && key.length() < 32)) {
            LogUtil.fileLog("", "Decrypt key mismatch.");
            return null;
        } else if (TextUtils.isEmpty(algoType) || algoType.equals("AUTO")) {
            Cipher cipher = Cipher.getInstance(this.transformation, "");
            cipher.init(2, createKey());
            return new String(cipher.doFinal(fromHex(data)));
        } else if (algoType.equals("AES-128")) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "");
            cipher.init(2, new SecretKeySpec(key.substring(0, 16).getBytes("utf-8"), "AES"));
            return new String(cipher.doFinal(fromHex(data)));
        } else {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "");
            cipher.init(2, new SecretKeySpec(key.substring(0, 32).getBytes("utf-8"), "AES"));
            return new String(cipher.doFinal(fromHex(data.replaceFirst("", ""))));
        }
    }

    public void decryptFile(File file, File file2) throws Exception {
        cryptFile(2, file, file2);
    }

    public byte[] decryptFileBytes(File file) throws Exception {
        return cryptFileBytes(2, file);
    }

    public byte[] decryptStream(InputStream inputStream) throws Exception {
        return cryptStream(2, inputStream);
    }

    /**
     * When the instance key is exactly 32 characters, the ciphertext goes through concat before
     * hex encoding; otherwise the bare ciphertext is encoded.
     */
    public String encryptString(String value) throws Exception {
        Cipher instance = Cipher.getInstance(this.transformation, "");
        instance.init(1, createKey());
        String hex = "";
        if (TextUtils.isEmpty(this.key) || this.key.length() != 32) {
            return toHex(instance.doFinal(value.getBytes("utf-8")));
        }
        return toHex(concat(hex.getBytes("utf-8"), instance.doFinal(value.getBytes("utf-8"))));
    }

    /**
     * Uses the same length check and key choice as decryptWithKey and returns hex. In the final
     * branch the ciphertext goes through concat, as in encryptString.
     */
    public String encryptWithKey(String data, String key, String algoType) throws Exception {
        if ((algoType.equals("AES-128") && key.length() < 16) || (algoType.equals("AES-256") && key.length() < 32)) {
            LogUtil.fileLog("", "Encrypt key mismatch.");
            return null;
        } else if (TextUtils.isEmpty(algoType) || algoType.equals("AUTO")) {
            Cipher instance = Cipher.getInstance(this.transformation, "");
            instance.init(1, createKey());
            return toHex(instance.doFinal(data.getBytes("utf-8")));
        } else if (algoType.equals("AES-128")) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "");
            cipher.init(1, new SecretKeySpec(key.substring(0, 16).getBytes("utf-8"), "AES"));
            return toHex(cipher.doFinal(data.getBytes("utf-8")));
        } else {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "");
            cipher.init(1, new SecretKeySpec(key.substring(0, 32).getBytes("utf-8"), "AES"));
            return toHex(concat("".getBytes("utf-8"), cipher.doFinal(data.getBytes("utf-8"))));
        }
    }

    /**
     * AES/CBC with the page's own key and IV (16 or 32 bytes of key, 16 of IV); hex in and out.
     */
    public String encryptWithKeys(String key, String iv, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are used as their UTF-8 bytes, so any non-ASCII character changes the byte
        // count that Cipher.init checks.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(iv.getBytes("utf-8")));
        return toHex(cipher.doFinal(text.getBytes("utf-8")));
    }

    /**
     * Inverse of encryptWithKeys: hex text comes in, and unlike the other decrypt methods the
     * plaintext is decoded explicitly as UTF-8.
     */
    public String decryptWithKeys(String key, String iv, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(iv.getBytes("utf-8")));
        return new String(cipher.doFinal(fromHex(text)), "utf-8");
    }
}
