package res;

/** Resource ids of the fingerprint dialog (com.seltavel.landetia.fingerprint). */
public final class StringRes {
    public static final int ok = com.idongbusmart.R.string.ok;
    public static final int sign_in = com.idongbusmart.R.string.sign_in;
    public static final int use_password = com.idongbusmart.R.string.use_password;
}
