package res;

/** Resource ids of the fingerprint dialog (com.seltavel.landetia.fingerprint). */
public final class LayoutRes {
    public static final int fingerprint_dialog_container = com.idongbusmart.R.layout.fingerprint_dialog_container;
}
