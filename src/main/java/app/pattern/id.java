package app.pattern;

/** View ids of the pattern fragment. */
public final class id {
    public static final int label = com.idongbusmart.R.id.label;
    public static final int layout_loading = com.idongbusmart.R.id.layout_loading;
    public static final int pattern = com.idongbusmart.R.id.pattern;
}
