package app.pattern;

/** Settings of the pattern grid kept as strings. */
public final class StringIds {
    public static final int kftc_pattern_path_visible_delay_millis = com.idongbusmart.R.string.kftc_pattern_path_visible_delay_millis;
}
