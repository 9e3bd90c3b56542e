package res;

/** Resource ids of the fingerprint dialog (com.seltavel.landetia.fingerprint). */
public final class IdRes {
    public static final int backup_container = com.idongbusmart.R.id.backup_container;
    public static final int cancel_button = com.idongbusmart.R.id.cancel_button;
    public static final int fingerprint_container = com.idongbusmart.R.id.fingerprint_container;
    public static final int fingerprint_icon = com.idongbusmart.R.id.fingerprint_icon;
    public static final int fingerprint_status = com.idongbusmart.R.id.fingerprint_status;
    public static final int new_fingerprint_enrolled_description = com.idongbusmart.R.id.new_fingerprint_enrolled_description;
    public static final int password = com.idongbusmart.R.id.password;
    public static final int password_description = com.idongbusmart.R.id.password_description;
    public static final int second_dialog_button = com.idongbusmart.R.id.second_dialog_button;
    public static final int use_fingerprint_in_future_check = com.idongbusmart.R.id.use_fingerprint_in_future_check;
}
