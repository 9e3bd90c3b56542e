package com.WellaVik.mVaccine.b2b2c;

/** String hider: hands its argument back unchanged (no decoding is written). */
public final class StaticValues {
    public static String decode(String value) {
        return value;
    }
}
