/*
 * Holds ten int identifiers for attributes. Nine of them reappear in
 * RecyclerStyleable.RecyclerView at indices 3 to 11, in the same ascending order.
 */
package recyclerview.resources;

public final class RecyclerAttr {
    public static final int fastScrollEnabled = 2130968775;
    public static final int fastScrollHorizontalThumbDrawable = 2130968776;
    public static final int fastScrollHorizontalTrackDrawable = 2130968777;
    public static final int fastScrollVerticalThumbDrawable = 2130968778;
    public static final int fastScrollVerticalTrackDrawable = 2130968779;
    public static final int layoutManager = 2130968844;
    /**
     * The only identifier here missing from the RecyclerStyleable.RecyclerView array.
     */
    public static final int recyclerViewStyle = 2130969045;
    public static final int reverseLayout = 2130969050;
    public static final int spanCount = 2130969072;
    public static final int stackFromEnd = 2130969083;
}
