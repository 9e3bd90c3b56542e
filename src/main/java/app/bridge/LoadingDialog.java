/*
 * Shows a full-screen, transparent, undimmed dialog whose theme is looked up by name, for use as a
 * loading overlay. The static show methods chain down to showWithListener, which builds,
 * configures and shows the dialog and returns it so the caller can dismiss it later.
 */
package app.bridge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // The style is found by name at runtime; if it is missing, getIdentifier returns 0 and
        // Dialog falls back to the default dialog theme.
        super(
                context,
                context.getResources().getIdentifier
                        (
                                "core_progressdialoglayout", "style",
                                context.getPackageName()
                        )
        );
    }

    public static LoadingDialog showSimple(Context context, CharSequence title, CharSequence message) {
        // Not cancelable, and no cancel listener is attached.
        return LoadingDialog.showCancelable(context, title, message, false);
    }

    public static LoadingDialog showCancelable(Context context, CharSequence title, CharSequence message, boolean canBeCanceled) {
        return LoadingDialog.showWithListener(context, title, message, false, canBeCanceled, null);
    }

    public static LoadingDialog showWithListener(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // A match-parent layout, a transparent ColorDrawable and the cleared dim flag keep the
        // content behind visible across the whole window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();

        return dialog;
    }

}
