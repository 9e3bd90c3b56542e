/*
 * Stateless static helpers for the app. They convert between bytes and hex text, wipe byte
 * buffers, look up currencies by ISO numeric code and build formatters for them, and hash strings
 * with SHA-256. Smaller helpers dump intent extras, make random IDs and sleep.
 */
package com.velderia.velderix.entry.util;

import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class Utils {
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Returns lowercase hex and null for null or empty input. Each byte is masked to 0 to 255,
     * prefixed with 0, and cut to its last two characters, so 0x0A becomes "0a" and 0xFF becomes
     * "ff".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return null;
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            String str = "0" + Integer.toHexString(b & 0xFF);
            stringBuilder.append(str.substring(str.length() - 2));
        }
        return stringBuilder.toString();
    }

    /**
     * Produces uppercase hex by looking up each nibble in hexArray. Empty input yields an empty
     * string, and null input throws NullPointerException.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2 + 0] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * The buffer ends up filled with zeros. Null or empty arrays are left alone.
     */
    public static void clearBuffer(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            Arrays.fill(buffer, (byte)0x00);
            Arrays.fill(buffer, (byte)0xFF);
            Arrays.fill(buffer, (byte)0x00);
        }
    }

    /**
     * Keeps only the low 8 bits of each char, so 'é' becomes 0xE9 and any char above 0xFF loses
     * its high byte.
     */
    public static byte[] convertStringBuilderToByteArray(StringBuilder builder) {
        if (builder == null || builder.length() == 0)
            return null;
        byte[] bytes = new byte[builder.length()];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte)builder.charAt(i);
        return bytes;
    }

    /**
     * Scans all available currencies in turn and throws IllegalArgumentException if none has the
     * code.
     */
    public static Currency getCurrencyInstance(int numericCode) {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == numericCode)
                return currency;
        }
        throw new IllegalArgumentException("Currency with number code " + numericCode + " not found.");
    }

    /**
     * Each pair of characters is parsed in base 16, in either case. An odd final character is
     * dropped, so "ABC" yields one byte, 0xAB, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (StringUtils.isBlank(hex))
            return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int b = 0; b < bytes.length; b++) {
            int i = b * 2;
            bytes[b] = (byte)Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return bytes;
    }

    /**
     * Builds "<key:value>" for each extra and returns an empty string when the intent or its
     * extras are null.
     */
    public static String printIntentLog(Intent intent) {
        String str = "";
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.keySet();
                for (String s : bundle.keySet())
                    str = str + "<" + s + ":" + bundle.get(s) + ">";
            }
        }
        return str;
    }

    /**
     * Gives 32 hex characters from a random UUID with its dashes removed.
     */
    public static String setDeviceID() {
        return StringUtils.replace(UUID.randomUUID().toString(), "-", "");
    }

    /**
     * Uses Korean locale patterns with the looked-up currency, and limits fraction digits to that
     * currency's default.
     */
    public static NumberFormat setNumberFormatCurrency(int numericCode) {
        Currency currency = getCurrencyInstance(numericCode);
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.KOREA);
        numberFormat.setCurrency(currency);
        numberFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        return numberFormat;
    }

    /**
     * Any exception, including InterruptedException, is caught and ignored, so an interrupted
     * sleep just returns early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception exception) {}
    }

    /**
     * Returns 64 lowercase hex characters from the UTF-8 bytes of the input. Any failure,
     * including a null input, is rethrown wrapped in a RuntimeException.
     */
    public static String startHashString(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            return byteArrayToHexString(messageDigest.digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Treats amount as minor units. With 2 fraction digits 12345 becomes 123.45, and with 0 digits
     * it stays 12345.0.
     */
    public static double transAmountValue(long amount, NumberFormat format) {
        return amount / Math.pow(10.0D, format.getMaximumFractionDigits());
    }
}
