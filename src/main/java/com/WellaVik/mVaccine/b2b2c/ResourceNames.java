package com.WellaVik.mVaccine.b2b2c;

/** String hider for resource names: hands its argument back unchanged (no decoding is written). */
public final class ResourceNames {
    public static String resourceName(String value) {
        return value;
    }

    public static String get(String value) {
        return value;
    }
}
