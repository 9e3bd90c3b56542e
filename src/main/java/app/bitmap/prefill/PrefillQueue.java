/*
 * Hands out pre-fill sizes one at a time, cycling through the distinct sizes and lowering each
 * count until all are used up; it edits the very map it is given.
 */
package app.bitmap.prefill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A queue of Bitmap sizes that hands out each size as many times as its count, in round-robin order.
 */
final class PrefillQueue {
    private final Map<PreFillSize, Integer> counts;
    private final List<PreFillSize> sizes;

    private int index;
    private int total;

    public PrefillQueue(Map<PreFillSize, Integer> counts) {
        this.counts = counts;
        sizes = new ArrayList<>(counts.keySet());
        for (Integer count : counts.values()) {
            total += count;
        }
    }

    public boolean isEmpty() {
        return total == 0;
    }

    /**
     * Callers must check isEmpty first. Removing an entry shifts the next size into index, and the
     * increment then passes over it: counts A1 B1 C1 come out as A, C, B.
     */
    public PreFillSize next() {
        PreFillSize current = sizes.get(index);
        Integer currentCount = counts.get(current);

        if (currentCount == 1) {
            counts.remove(current);
            sizes.remove(index);
        } else {
            counts.put(current, currentCount - 1);
        }

        total--;
        index = sizes.isEmpty() ? 0 : (index + 1) % sizes.size();

        return current;
    }
}
