package com.WellaVik.mVaccine.b2b2c.util;

/** String hider: hands its argument back unchanged (no decoding is written). */
public final class ObfuscatedStrings {
    public static String decode(Object value) {
        return (String) value;
    }

    public static String value(Object value) {
        return (String) value;
    }
}
