package fingerprint;

/** Texts of the fingerprint dialog. */
final class StringIds {
    static final int kftc_bio_finger_dialog_dereg = com.idongbusmart.R.string.kftc_bio_finger_dialog_dereg;

    private StringIds() {
    }
}
