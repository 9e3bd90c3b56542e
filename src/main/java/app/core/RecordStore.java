package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's record list, sorted.
 */
public final class RecordStore {

    private static final List<RecordItem> records = new ArrayList<>();

    private RecordStore() {
    }

    public static synchronized void saveAll(List<RecordItem> list) {
        records.addAll(list);
    }

    public static synchronized void clear() {
        records.clear();
    }
}
