package app.core;

import java.util.Comparator;

/**
 * Orders records by their order number.
 */
public class RecordComparator implements Comparator<RecordItem> {

    @Override
    public int compare(RecordItem a, RecordItem b) {
        return Integer.compare(a.order, b.order);
    }
}
