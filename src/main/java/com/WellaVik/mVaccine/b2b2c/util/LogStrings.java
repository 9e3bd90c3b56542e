package com.WellaVik.mVaccine.b2b2c.util;

/** String hider for log texts: hands its argument back unchanged (no decoding is written). */
final class LogStrings {
    static String decode(Object value) {
        return (String) value;
    }
}
