package app.pattern;

/** Layout of the in-place pattern view. */
public final class LayoutIds {
    public static final int kaa_pattern_view = com.idongbusmart.R.layout.kaa_pattern_view;
}
