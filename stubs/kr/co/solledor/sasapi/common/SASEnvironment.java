package kr.co.solledor.sasapi.common;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the scraping SDK's settings: named string values, empty until set. */
public final class SASEnvironment {

    private static final Map<String, String> VALUES = new HashMap<>();

    private SASEnvironment() {
    }

    public static synchronized String getString(String name) {
        String value = VALUES.get(name);
        return value != null ? value : "";
    }

    public static synchronized void setString(String name, String value) {
        VALUES.put(name, value);
    }
}
