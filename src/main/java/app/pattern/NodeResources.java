package app.pattern;

/** Sizes of the pattern grid. */
public final class NodeResources {
    public static final int kftc_pattern_height = com.idongbusmart.R.dimen.kftc_pattern_height;
    public static final int kftc_pattern_width = com.idongbusmart.R.dimen.kftc_pattern_width;
    public static final int kftc_pattern_node_size = com.idongbusmart.R.dimen.kftc_pattern_node_size;
    public static final int node_size = com.idongbusmart.R.dimen.node_size;
}
