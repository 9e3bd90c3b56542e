package app.pattern;

/** Colours of the pattern grid. */
public final class ColorIds {
    public static final int kftc_pattern_path_color = com.idongbusmart.R.color.kftc_pattern_path_color;
}
