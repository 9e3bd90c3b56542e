package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Downloads the banner images and hands them to the callback under the banner cycle's name. */
@SuppressWarnings("deprecation")
public final class BannerDownloadAsyncTask extends AsyncTask<String, Void, List<Bitmap>> {
    private final Context context;
    private final String cycle;
    private final BannerCallback callback;

    public BannerDownloadAsyncTask(Context context, String cycle, BannerCallback callback) {
        this.context = context;
        this.cycle = cycle;
        this.callback = callback;
    }

    @Override
    protected List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> images = new ArrayList<>();
        for (String url : urls) {
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(7000);
                c.setReadTimeout(7000);
                try (InputStream in = c.getInputStream()) {
                    Bitmap image = BitmapFactory.decodeStream(in);
                    if (image != null) {
                        images.add(image);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) c.disconnect();
            }
        }
        return images;
    }

    @Override
    protected void onPostExecute(List<Bitmap> images) {
        callback.onSetBannerImage(cycle, images);
    }
}
