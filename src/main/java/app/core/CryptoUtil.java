package app.core;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import api.parse.Account;
import logging.Logger;
import common.ResourceIds;

public class CryptoUtil
{

    // Reverses the alternating XOR obfuscation, walking from the last character backwards.
    public static String unscramble(String s)
    {
        char[] chars = new char[s.length()];

        int k = chars.length - 1;

        while (k >= 0)
        {
            char ch = s.charAt(k);
            int i = k - 1;

            chars[k] = (char) (ch ^ 0x27);

            if (i < 0)
                break;

            k = i - 1;
            chars[i] = (char) (s.charAt(i) ^ 0x1c);
        }

        return new String(chars);
    }

    public static String decrypt(String key, String iv, String scriptKey, String salt)
    {
        Logger.debug(ResourceIds.decode(""), new StringBuilder().insert(0, Account.xorDecode("")).append(key).toString());

        try
        {
            SecretKeySpec aesKey = new SecretKeySpec(CryptoUtil.digestToBytes(iv, scriptKey, salt), ResourceIds.decode(""));

            Cipher cipher = Cipher.getInstance(Account.xorDecode(""));

            cipher.init(2, aesKey);

            if (StringUtils.isBlank(key))
                return null;

            String plain = new String(cipher.doFinal(Base64.decode(key, 2)));
            return plain;
        }
        catch (Exception e)
        {
            Logger.printException(e);
            return null;
        }
    }

    public static String decryptUrlSafe(String key, String iv, String scriptKey, String salt, boolean usePercentEncoding)
    {
        try
        {
            SecretKeySpec aesKey = new SecretKeySpec(CryptoUtil.digestToBytes(iv, scriptKey, salt), Account.xorDecode(""));

            Cipher cipher = Cipher.getInstance(ResourceIds.decode(""));

            cipher.init(Cipher.DECRYPT_MODE, aesKey);

            if (!usePercentEncoding)
            {
                if (StringUtils.isBlank(key))
                    return null;

                String plain = new String(cipher.doFinal(Base64.decode(key, 2)));

                return plain;
            }
            else
            {
                if (StringUtils.isBlank(key))
                    return null;

                String plain = new String(cipher.doFinal(Base64.decode(URLDecoder.decode(key, Account.xorDecode("")), 2)));
                return plain;
            }
        }
        catch (Exception e)
        {
            Logger.printException(e);
            return null;
        }
    }

    public static byte[] digestToBytes(String iv, String key, String salt)
    {
        String digest = null;
        byte[] hashBytes = null;

        String combined = StringUtils.isBlank(iv)
                ? new StringBuilder().insert(0, key).append(ResourceIds.decode("")).append(salt).toString()
                : new StringBuilder().insert(0, iv).append(Account.xorDecode("")).append(key).append(ResourceIds.decode("")).append(salt).toString();

        try
        {
            combined = combined.toUpperCase();

            MessageDigest digestInstance = MessageDigest.getInstance(Account.xorDecode(""));
            digestInstance.update(combined.getBytes());
            hashBytes = digestInstance.digest();

            StringBuilder hexBuilder = new StringBuilder();
            int lenHash = hashBytes.length;

            for (int k = 0; k < lenHash; k++)
            {
                String hex = Integer.toString((hashBytes[k] & 0xFF) + 0x100, 16);
                hexBuilder.append(hex.substring(1));
            }

            digest = hexBuilder.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.printException(e);
            digest = null;
        }

        if (digest != null)
        {
            byte[] result = new byte[digest.length() / 2];

            String[] pairs = new String[digest.length() / 2];
            int x = 0;
            int n = 0;

            while (x < digest.length())
            {
                int y = x;
                int z = x + 2;

                pairs[n] = digest.substring(y, z);
                result[n] = (byte) Integer.parseInt(pairs[n], 16);

                x = z;
                n++;
            }

            return result;
        }
        else
        {
            return null;
        }
    }

    public static String encrypt(String plaintext, String iv, String scriptKey, String salt, boolean usePercentEncoding)
    {
        try
        {
            SecretKeySpec aesKey = new SecretKeySpec(CryptoUtil.digestToBytes(iv, scriptKey, salt), ResourceIds.decode(""));

            Cipher cipher = Cipher.getInstance(Account.xorDecode(""));
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);

            if (!usePercentEncoding)
            {
                String encoded = Base64.encodeToString(cipher.doFinal(plaintext.getBytes()), 2);
                return encoded;
            }

            String encoded = Base64.encodeToString(cipher.doFinal(plaintext.getBytes()), 2);
            return URLEncoder.encode(encoded, ResourceIds.decode(""));
        }
        catch (Exception e)
        {
            Logger.printException(e);
            return null;
        }

    }
}
