package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Values looked up from the record list.
 */
public final class RecordCache {

    private static final Map<String, String> cache = new HashMap<>();

    private RecordCache() {
    }

    public static synchronized void clear() {
        cache.clear();
    }
}
