package app.pattern;

/** Numbers of the pattern grid. */
public final class IntegerIds {
    public static final int kftc_pattern_max_error_count = com.idongbusmart.R.integer.kftc_pattern_max_error_count;
    public static final int kftc_pattern_node_padding = com.idongbusmart.R.integer.kftc_pattern_node_padding;
    public static final int kftc_pattern_path_width = com.idongbusmart.R.integer.kftc_pattern_path_width;
}
