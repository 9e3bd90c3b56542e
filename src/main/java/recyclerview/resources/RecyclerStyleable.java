package recyclerview.resources;

/**
 * Pairs one identifier array with index constants giving each entry's position, so code can read
 * values by index rather than by searching.
 */
public final class RecyclerStyleable {
    /**
     * Entries run in ascending numeric order; e.g. RecyclerView_spanCount is 10 and index 10 holds
     * 2130969072, the same value as RecyclerAttr.spanCount.
     */
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968844, 2130969050, 2130969072, 2130969083};
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    /**
     * The three android_ entries take indices 0 to 2 because their values sort before the app
     * attribute values.
     */
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
}
