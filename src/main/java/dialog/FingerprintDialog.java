package dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.idongbusmart.R;

/** The "touch the sensor" dialog shown while FingerprintAuthenticator waits for a finger; one at a time. */
public class FingerprintDialog {

    private static AlertDialog current;
    private final Context context;

    public FingerprintDialog(Context context) {
        this.context = context;
    }

    public void show() {
        close();
        current = new AlertDialog.Builder(context)
                .setTitle(R.string.kftc_bio_finger_dialog_title)
                .setMessage(R.string.kftc_bio_finger_dialog_desc)
                .setCancelable(false)
                .create();
        current.show();
    }

    public static void setDescription(int textId) {
        if (current != null) {
            current.setMessage(current.getContext().getString(textId));
        }
    }

    public static void close() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }
}
