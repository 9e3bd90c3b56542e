package com.WellaVik.mVaccine.b2b2c.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity;
import com.WellaVik.mVaccine.b2b2c.service.MvcIsolService;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/** Helpers of the scan screens: the isolated service, the engine's files and update, results, banners. */
public final class ScanHelper {
    static final String RESULTS_PREFS = "mvaccine_results";

    public static boolean bindIsolService(Context context, ServiceConnection connection) {
        return context.bindService(new Intent(context, MvcIsolService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** true when the isolated service is bound and reports Magisk */
    public static boolean checkMvcServiceActive(IMvcIsolService service) {
        if (service == null) {
            return false;
        }
        try {
            return service.isMagiskPresent();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** the file's text, null when it cannot be read */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void checkFile(String path) throws FileNotFoundException {
        if (path == null || !new File(path).canRead()) {
            throw new FileNotFoundException(path);
        }
    }

    public static boolean isSystemApp(PackageManager pm, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** the own app and system apps are never reported */
    public static boolean isWhiteListed(Context context, String packageName) {
        return context.getPackageName().equals(packageName) || isSystemApp(context.getPackageManager(), packageName);
    }

    public static boolean isEmulatorDetected(Context context) throws Exception {
        SmartMedic.init(context);
        return new SmartMedicScannerImpl(context).H_2();
    }

    /** keeps the scan's detections (a list of maps) under the tag; with notify, reports result 1001 */
    public static void saveResults(Context context, ArrayList results, String tag, boolean notify) {
        JSONArray array = new JSONArray();
        if (results != null) {
            for (Object item : results) {
                array.put(new JSONObject((Map) item));
            }
        }
        context.getSharedPreferences(RESULTS_PREFS, Context.MODE_PRIVATE).edit()
                .putString(tag == null ? "" : tag, array.toString()).apply();
        if (notify) {
            ActivityLauncher.sendResultBroadcast(context, 1001);
        }
    }

    public static void applyPattern(Context context, String url) {
        new SmartMedicUpdaterImpl(context).getUpdateFile(url);
    }

    public static boolean needsUpdate(Context context) {
        try {
            return new SmartMedicUpdaterImpl(context).checkUpdate();
        } catch (NetworkNotAvailableException e) {
            return false;
        }
    }

    public static void update(Context context, String name) {
        SmartMedicUpdaterImpl updater = new SmartMedicUpdaterImpl(context);
        updater.setUpdateChannel(name);
        try {
            updater.updatePattern();
        } catch (NetworkNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /** loads the engine off the main thread, then calls back */
    public static void startMvaccine(final Context context, final CompletionListener listener) {
        new Thread(() -> {
            try {
                SmartMedic.init(context);
                listener.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static String getAboutText(Context context) {
        SmartMedicUpdaterImpl updater = new SmartMedicUpdaterImpl(context);
        return context.getApplicationInfo().loadLabel(context.getPackageManager()) + " " + updater.getVersionText();
    }

    public static String getDebugInfo(Context context) {
        SmartMedicUpdaterImpl updater = new SmartMedicUpdaterImpl(context);
        return SmartMedic.engineDir(context) + " engine=" + updater.getLocalEngineVersion()
                + " pattern=" + updater.getLocalPatternVersion() + " count=" + updater.getCountText();
    }

    /** a banner the user closed stays hidden */
    public static boolean shouldSkipBanner(Context context, String key) {
        return context.getSharedPreferences("mvaccine_banner", Context.MODE_PRIVATE).getBoolean("skip_" + key, false);
    }

    /** tells that the scan report was saved to reportPath; opens the result list */
    public static void showResultNotification(Context context, String reportPath) {
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, ResultLogActivity.class), PendingIntent.FLAG_IMMUTABLE);
        String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(Global.MESSAGE_ID1, NotificationHelper.buildNotification(context, intent, title, title, reportPath,
                context.getApplicationInfo().icon, false, false));
    }
}
