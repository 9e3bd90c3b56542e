// Stand-in for the SmartMedic engine updater (vendor library, not available).
// It updates from the update server: <base>PAT/ and <base>ENG/ each serve "version" (text) and
// "update.zip" (unzipped into the engine folder with CompressionUtil). The base, in place of the
// vendor hosts of Constants, is the system property "smartmedic.update.url" (default: loopback
// port 8089); server.VaccineServer is the loopback update server of the tests.
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicUpdater;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmartMedicUpdaterImpl implements SmartMedicUpdater {
    private final Context context;
    private String serverUrl;
    private boolean enabled = true;
    private boolean forced;
    private boolean debug;
    private int retry = 1;
    private int target = 3;
    private String channel = "";
    private volatile boolean updating;
    private volatile boolean cancelled;
    private boolean complete;
    private String status = "";
    private String message = "";
    private Handler handler;
    private OnUpdateListener listener;

    public SmartMedicUpdaterImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serverUrl = System.getProperty("smartmedic.update.url", "http://127.0.0.1:8089/VACCINE/");
    }

    private void checkNetwork() throws NetworkNotAvailableException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new NetworkNotAvailableException("network not available");
        }
    }

    private byte[] fetch(String url) throws NetworkNotAvailableException {
        checkNetwork();
        IOException last = null;
        for (int i = 0; i < Math.max(1, retry); i++) {
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(7000);
                c.setReadTimeout(7000);
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
                }
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    return out.toByteArray();
                }
            } catch (IOException e) {
                last = e;
            } finally {
                if (c != null) c.disconnect();
            }
        }
        throw new NetworkNotAvailableException("update server not reachable: " + url, last);
    }

    private String folder(int kind) {
        return serverUrl + (kind == 2 ? "ENG/" : "PAT/");
    }

    /** downloads url into the update path and unzips it into the engine folder */
    private void install(String url) throws NetworkNotAvailableException {
        if (!enabled) return;
        updating = true;
        cancelled = false;
        complete = false;
        if (listener != null) listener.onUpdateStart(getUpdateTag());
        try {
            byte[] zip = fetch(url);
            if (cancelled) return;
            File file = new File(getUpdateLocalPath());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(zip);
            } catch (IOException e) {
                throw new NetworkNotAvailableException("update cannot be stored", e);
            }
            if (listener != null) listener.onUpdateProgress(status, 50);
            File dir = SmartMedic.engineDir(context);
            CompressionUtil.unzip(file.getAbsolutePath(), dir.getAbsolutePath());
            complete = true;
            status = "updated";
            message = getVersionText();
            if (listener != null) listener.onUpdateComplete(getUpdateTag(), message);
        } catch (NetworkNotAvailableException e) {
            status = "failed";
            message = e.getMessage();
            if (listener != null) listener.onUpdateError(getUpdateTag(), message);
            throw e;
        } finally {
            updating = false;
        }
    }

    @Override
    public void updateEngine() throws NetworkNotAvailableException {
        install(folder(2) + "update.zip");
    }

    @Override
    public void updatePattern() throws NetworkNotAvailableException {
        install(folder(1) + "update.zip");
    }

    @Override
    public void applyUpdate() throws NetworkNotAvailableException {
        if ((target & 2) != 0) updateEngine();
        if ((target & 1) != 0) updatePattern();
    }

    /** true when the server's pattern version differs from the local one */
    @Override
    public boolean checkUpdate() throws NetworkNotAvailableException {
        String remote = new String(fetch(folder(1) + "version")).trim();
        return forced || !remote.equals(getLocalPatternVersion());
    }

    @Override
    public boolean isUpdateAvailable() throws NetworkNotAvailableException {
        return checkUpdate();
    }

    @Override
    public boolean isUpdateNeeded() throws NetworkNotAvailableException {
        return checkUpdate();
    }

    @Override
    public boolean isUpdateDownloaded() throws NetworkNotAvailableException {
        return new File(getUpdateLocalPath()).isFile();
    }

    @Override
    public void getUpdateFile(String pathUrl) {
        try {
            install(pathUrl);
        } catch (NetworkNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUpdateServerUrl() throws NetworkNotAvailableException {
        checkNetwork();
        return serverUrl;
    }

    @Override
    public String getUpdateDataDir() throws NetworkNotAvailableException {
        return SmartMedic.engineDir(context).getAbsolutePath();
    }

    @Override
    public String getUpdateLocalPath() {
        return new File(context.getCacheDir(), "smartmedic_update.zip").getAbsolutePath();
    }

    public String getLocalPatternVersion() {
        File file = SmartMedic.patternFile(context);
        if (file.isFile()) {
            try (BufferedReader r = new BufferedReader(new FileReader(file))) {
                String first = r.readLine();
                if (first != null && first.startsWith("# version ")) return first.substring(10).trim();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    public String getLocalEngineVersion() {
        File file = new File(SmartMedic.engineDir(context), "engine.version");
        if (file.isFile()) {
            try (BufferedReader r = new BufferedReader(new FileReader(file))) {
                String v = r.readLine();
                if (v != null) return v.trim();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(Constants.VERSION_MVC_CORE);
    }

    /** date of the installed pattern list (yyyyMMdd), "0" without one */
    public String getDualEngineDate() {
        File file = SmartMedic.patternFile(context);
        if (!file.isFile()) return "0";
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(file.lastModified()));
    }

    @Override
    public void refreshInfo() {
        message = getVersionText();
    }

    @Override
    public String getCountText() {
        return String.valueOf(new SmartMedicScannerImpl(context).loadPatterns().size());
    }

    @Override
    public String getVersionText() {
        return getLocalEngineVersion() + " / " + getLocalPatternVersion();
    }

    @Override
    public void setUpdateTarget(int target) {
        this.target = target;
    }

    @Override
    public void setUpdateTarget(String target) {
        this.channel = target;
    }

    @Override
    public void cancelUpdate() {
        cancelled = true;
    }

    @Override
    public void stopUpdate() {
        cancelled = true;
        updating = false;
    }

    @Override
    public boolean isUpdating() {
        return updating;
    }

    @Override
    public boolean isUpdateLocked() {
        return updating;
    }

    @Override
    public boolean isUpdateComplete() {
        return complete;
    }

    @Override
    public String getUpdateTag() {
        return Constants.LOG_TAG;
    }

    @Override
    public String getUpdateStatus() {
        return status;
    }

    @Override
    public String getUpdateMessage() {
        return message;
    }

    @Override
    public void clearUpdate() {
        new File(getUpdateLocalPath()).delete();
        complete = false;
        status = "";
        message = "";
    }

    @Override
    public void setUpdateEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public void setUpdateServerUrl(String path) {
        this.serverUrl = path.endsWith("/") ? path : path + "/";
    }

    @Override
    public void setUpdateForced(boolean isForced) {
        this.forced = isForced;
    }

    @Override
    public void setUpdateRetry(int maxRetry) {
        this.retry = maxRetry;
    }

    @Override
    public void setUpdateHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setUpdateListener(OnUpdateListener receiver) {
        this.listener = receiver;
    }

    @Override
    public OnUpdateListener getUpdateListener() {
        return listener;
    }

    @Override
    public void setUpdateChannel(String serverChannel) {
        this.channel = serverChannel;
    }

    @Override
    public void setUpdateDebug(boolean bDebug) {
        this.debug = bDebug;
    }
}
