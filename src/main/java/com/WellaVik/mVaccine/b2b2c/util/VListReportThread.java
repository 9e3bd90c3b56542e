package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.os.Build;

import com.solrelia.smartmedic.VLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/** Reports the detection list (maps of DBManager) to the report server at {@code url}. */
public final class VListReportThread extends Thread {
    private final Context context;
    private final String url;
    private final ArrayList list;
    private HttpUploadThread upload;

    public VListReportThread(Context context, String url, ArrayList list) {
        this.context = context;
        this.url = url;
        this.list = list;
    }

    @Override
    public void run() {
        try {
            JSONArray items = new JSONArray();
            for (Object item : list) {
                items.put(new JSONObject((Map) item));
            }
            JSONObject report = new JSONObject();
            report.put("app", context.getPackageName());
            report.put("model", Build.MODEL);
            report.put("os", Build.VERSION.RELEASE);
            report.put("detections", items);
            upload = new HttpUploadThread(url, report.toString());
            upload.start();
            upload.join();
            VLog.log("VListReportThread", url + " " + upload.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** the upload's HTTP status, 0 before it ends */
    public int getStatusCode() {
        return upload == null ? 0 : upload.getStatusCode();
    }
}
