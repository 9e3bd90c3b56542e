package app.pattern;

/** Layout of the pattern activity. */
public final class LayoutResources {
    public static final int kaa_default_pattern_view = com.idongbusmart.R.layout.kaa_default_pattern_view;
}
