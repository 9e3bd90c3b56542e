package app.core;

/**
 * One record of a server list, kept in its order.
 */
public class RecordItem {

    public final int order;
    public final String value;

    public RecordItem(int order, String value) {
        this.order = order;
        this.value = value;
    }

    @Override
    public String toString() {
        return order + ":" + value;
    }
}
