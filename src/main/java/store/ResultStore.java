package store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's option file as loaded by the scan screens: its lines, the last of which tells which
 * checks stay on.
 */
public final class ResultStore {
    private static ResultStore instance;
    private final List<String> lines = new ArrayList<>();

    private ResultStore() {
    }

    public static synchronized ResultStore getInstance(Context context) {
        if (instance == null) {
            instance = new ResultStore();
        }
        return instance;
    }

    /** keeps the text's non-empty lines; the index of the last one, -1 when there is none */
    public synchronized int load(String text) {
        lines.clear();
        if (text != null) {
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines.size() - 1;
    }

    public synchronized boolean isValid() {
        return !lines.isEmpty();
    }

    public synchronized String getInfo() {
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
