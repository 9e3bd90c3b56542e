package app.core;

import android.content.DialogInterface;

import com.pririra.service.callquest.visualLink.VLWebView;

/**
 * Closes the visual link page's save dialog.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {

    public final VLWebView view;

    public DismissClickListener(VLWebView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VLWebView.setContextLink(view, null);
        dialog.dismiss();
    }
}
