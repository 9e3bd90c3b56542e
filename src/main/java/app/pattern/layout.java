package app.pattern;

/** Layout of the pattern fragment. */
public final class layout {
    public static final int kaa_pattern_fragment = com.idongbusmart.R.layout.kaa_pattern_fragment;
}
