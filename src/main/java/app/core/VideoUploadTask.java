package app.core;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.service.callquest.visualLink.VLWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import logging.Logger;

/**
 * Uploads a file the visual link page picked to the launcher server.
 */
public class VideoUploadTask {

    public final VLWebView view;

    public VideoUploadTask(VLWebView view) {
        this.view = view;
    }

    public void execute(final String path, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(LauncherPririRa.getInstance().getServer() + "/upload?name=" + URLEncoder.encode(name, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    InputStream in = new FileInputStream(new File(path));
                    OutputStream out = connection.getOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1)
                        out.write(buffer, 0, n);
                    out.close();
                    in.close();
                    Logger.info("VideoUploadTask", name + ": " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }).start();
    }
}
