package app.core;

import android.content.DialogInterface;

import com.pririra.service.callquest.visualLink.VLWebView;

import java.io.File;

/**
 * Saves the long-pressed image of the visual link page.
 */
public class FileDownloadClickListener implements DialogInterface.OnClickListener {

    public final VLWebView view;

    public FileDownloadClickListener(VLWebView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String link = VLWebView.getContextLink(view);
        if (!StringUtils.isBlank(link))
            new ReceiverHost(view).execute(link, new File(link).getName());
        dialog.dismiss();
    }
}
