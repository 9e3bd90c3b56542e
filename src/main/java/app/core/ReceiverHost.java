package app.core;

import android.os.Environment;

import com.pririra.service.callquest.visualLink.VLWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import logging.Logger;

/**
 * Downloads a file of the visual link page into the app's download folder.
 */
public class ReceiverHost {

    public final VLWebView view;

    public ReceiverHost(VLWebView view) {
        this.view = view;
    }

    public void execute(final String url, final String name) {
        final File folder = view.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(new File(folder, name));
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1)
                        out.write(buffer, 0, n);
                    out.close();
                    in.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }).start();
    }
}
