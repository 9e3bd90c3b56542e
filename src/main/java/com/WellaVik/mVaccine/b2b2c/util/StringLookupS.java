package com.WellaVik.mVaccine.b2b2c.util;

/**
 * A bottom banner item (key, title, description), and the string hider of the same name
 * (hands its argument back unchanged, no decoding is written).
 */
public final class StringLookupS {
    private final String key;
    private final String title;
    private final String description;

    public StringLookupS(String key, String title, String description) {
        this.key = key;
        this.title = title;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public static String lookup(Object value) {
        return (String) value;
    }

    public static String decode(Object value) {
        return (String) value;
    }
}
