package app.pattern;

/** View ids of the pattern view. */
public final class IdResources {
    public static final int pattern = com.idongbusmart.R.id.pattern;
}
