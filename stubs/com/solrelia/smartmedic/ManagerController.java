// Stand-in for the SmartMedic engine's remote-control detector (vendor library, not available).
// It answers from the device: installed remote-control apps, and packages whose accessibility
// service is switched on. The licensed full check (checkRmAllPkg) needs the vendor's licence
// server: it always refuses here.
package com.solrelia.smartmedic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public final class ManagerController {
    static final String[] RM_APPS = {"com.teamviewer.quicksupport.market", "com.teamviewer.host.market",
            "com.anydesk.anydeskandroid", "com.rsupport.rs.activity.rsupport.aas2", "com.rsupport.mvagent",
            "com.sand.airdroid", "com.realvnc.viewer.android", "com.splashtop.streamer.csrs",
            "com.microsoft.rdc.androidx", "com.koushikdutta.vysor"};

    private final Context context;

    public ManagerController(Context context) {
        this.context = context;
    }

    /** installed remote-control apps */
    public static Set CheckRmControl(Context context) {
        Set<String> found = new HashSet<>();
        PackageManager pm = context.getPackageManager();
        for (String pkg : RM_APPS) {
            try {
                pm.getPackageInfo(pkg, 0);
                found.add(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return found;
    }

    /** remote-control apps whose accessibility service is on */
    public static Set checkRmInternal(Context context) {
        Set<String> found = new HashSet<>();
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null || enabled.isEmpty()) return found;
        for (String service : enabled.split(":")) {
            int slash = service.indexOf('/');
            String pkg = slash > 0 ? service.substring(0, slash) : service;
            for (String rm : RM_APPS) {
                if (rm.equals(pkg)) found.add(pkg);
            }
        }
        return found;
    }

    /** the licensed check over every package: refused without the vendor's licence server */
    public String checkRmAllPkg(Context context, String licenseKey, String siteId) throws Exception {
        throw new SecurityException("licence not accepted: " + (licenseKey == null || licenseKey.isEmpty() ? "no key" : "key refused"));
    }

    public interface CkRmActivityListener {
        void onDetected(String packages, Activity activity);
    }
}
