// Stand-in for the SmartMedic native scan engine (libsmartmedic .so and its Java front, not available).
// It really scans: the installed packages are matched by name and by the SHA-256 of their signer
// certificate (or of the APK file, with setScanOption(true)) against the pattern list file
// SmartMedic.patternFile; the rooting check looks at su files, test-keys and root-manager packages.
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicScanner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SmartMedicScannerImpl implements SmartMedicScanner {
    static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su", "/su/bin/su"};
    static final String[] SU_FILES = {"/system/app/Superuser.apk", "/system/xbin/daemonsu", "/system/etc/init.d/99SuperSUDaemon"};
    static final String[] ROOT_APPS = {"com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.noshufou.android.su.elite", "com.koushikdutta.superuser", "com.thirdparty.superuser",
            "com.yellowes.su", "com.kingroot.kinguser", "com.kingo.root", "com.zhiqupk.root.global"};

    private final Context context;
    private OnScanListener listener;
    private String target = "";
    private boolean silent;
    private boolean enabled = true;
    private boolean deepCheck;
    private int mode = SCAN_MODE_DEFAULT;
    private int level = 1;
    private volatile boolean scanning;
    private volatile boolean paused;
    private volatile boolean stopped;
    private boolean resumed;
    private int total;
    private int scanned;
    private final Map<String, String> results = new LinkedHashMap<>();

    public SmartMedicScannerImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /* ---------------- scan ---------------- */

    @Override
    public void setScanListener(OnScanListener scanListener) {
        this.listener = scanListener;
    }

    @Override
    public OnScanListener getScanListener() {
        return listener;
    }

    /** a package name, or empty for every installed app */
    @Override
    public void setScanTarget(String packageName) {
        this.target = packageName == null ? "" : packageName;
    }

    public void setScanMode(int mode) {
        this.mode = mode;
    }

    /** level 1: the user's apps; above: system apps too */
    public void setScanLevel(int level) {
        this.level = level;
    }

    public void startLevelScan() {
        runScan(level > 1);
    }

    /** one pass over the apps; the stand-in keeps no monitor running afterwards */
    public void startRealtimeScan() {
        runScan(false);
    }

    /** scans on the calling thread; pauseScan/resumeScan/stopScan act from other threads (a paused scanner starts paused) */
    @Override
    public void startScan() {
        runScan(mode != SCAN_MODE_DEFAULT && mode != SCAN_MODE_NONE);
    }

    private void runScan(boolean withSystem) {
        if (!enabled) {
            return;
        }
        scanning = true;
        stopped = false;
        results.clear();
        Map<String, String> patterns = loadPatterns();
        List<PackageInfo> apps = installedApps(withSystem);
        total = apps.size();
        scanned = 0;
        OnScanListener l = listener;
        if (l != null) l.onScanStart(target, total);
        for (PackageInfo app : apps) {
            waitWhilePaused();
            if (stopped) break;
            String virus = match(app.packageName, signerDigests(app), patterns);
            scanned++;
            if (virus.length() > 0) {
                results.put(app.packageName, virus);
                if (l != null) l.onFileScanned(app.packageName, 100f);
            }
            if (l != null) l.onThreatFound(app.packageName, virus);
        }
        scanning = false;
        if (l != null) {
            l.onScanEnd(target);
            l.onScanDone(!stopped);
        }
    }

    private void waitWhilePaused() {
        synchronized (this) {
            while (paused && !stopped) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private List<PackageInfo> installedApps(boolean withSystem) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> out = new ArrayList<>();
        for (PackageInfo p : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            if (target.length() > 0 && !target.equals(p.packageName)) continue;
            boolean system = p.applicationInfo != null && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system && !withSystem) continue;
            if (isScanExcluded(p.packageName)) continue;
            out.add(p);
        }
        return out;
    }

    Map<String, String> loadPatterns() {
        Map<String, String> patterns = new HashMap<>();
        File file = SmartMedic.patternFile(context);
        if (!file.isFile()) return patterns;
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                int tab = line.indexOf('\t');
                if (tab <= 0) continue;
                String key = line.substring(0, tab).trim();
                if (key.startsWith("sha256:")) key = "sha256:" + key.substring(7).toUpperCase(Locale.ROOT);
                patterns.put(key, line.substring(tab + 1).trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return patterns;
    }

    private static String match(String packageName, List<String> digests, Map<String, String> patterns) {
        String virus = patterns.get(packageName);
        if (virus != null) return virus;
        for (String d : digests) {
            virus = patterns.get("sha256:" + d);
            if (virus != null) return virus;
        }
        return "";
    }

    private static List<String> signerDigests(PackageInfo p) {
        List<String> out = new ArrayList<>();
        Signature[] sigs = p.signatures;
        if (p.signingInfo != null) sigs = p.signingInfo.getApkContentsSigners();
        if (sigs != null) {
            for (Signature s : sigs) out.add(sha256(s.toByteArray()));
        }
        return out;
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** with true, scanPackage also matches the SHA-256 of the APK file */
    public void setScanOption(boolean deep) {
        this.deepCheck = deep;
    }

    /** the virus name found for one package (empty when clean) */
    public String scanPackage(String packageName, String path) {
        List<String> digests = new ArrayList<>();
        try {
            digests.addAll(signerDigests(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES)));
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: only the name and the file are matched
        }
        if (deepCheck && path != null && new File(path).isFile()) {
            try {
                digests.add(sha256(new File(path)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return match(packageName, digests, loadPatterns());
    }

    public void saveReport() {
        File report = new File(SmartMedic.engineDir(context), "report.txt");
        report.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(report)) {
            w.write(getScanResult(true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseScan() {
        paused = true;
        resumed = false;
    }

    @Override
    public void resumeScan() {
        synchronized (this) {
            paused = false;
            resumed = true;
            notifyAll();
        }
    }

    @Override
    public void stopScan() {
        synchronized (this) {
            stopped = true;
            paused = false;
            notifyAll();
        }
    }

    @Override
    public void finishScan() {
        scanning = false;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public boolean isScanActive() {
        return scanning && !paused;
    }

    @Override
    public boolean isScanStopped() {
        return stopped;
    }

    @Override
    public boolean isScanPaused() {
        return paused;
    }

    @Override
    public boolean isScanResumed() {
        return resumed;
    }

    @Override
    public void refreshScan() {
        results.clear();
        scanned = 0;
        total = 0;
    }

    @Override
    public void clearScanResults() {
        results.clear();
    }

    @Override
    public void setScanSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public void setScanEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public boolean isScanEnabled() {
        return enabled;
    }

    @Override
    public boolean isScanTargetFound(String packageName) {
        return results.containsKey(packageName);
    }

    /** the own app is never scanned */
    @Override
    public boolean isScanExcluded(String packageName) {
        return context.getPackageName().equals(packageName);
    }

    @Override
    public String getScanStatus() {
        return scanning ? (paused ? "paused" : "scanning") : (stopped ? "stopped" : "idle");
    }

    /** "total", "scanned" or "detected" */
    @Override
    public String getScanInfo(String infoPosition) {
        if ("total".equals(infoPosition)) return String.valueOf(total);
        if ("scanned".equals(infoPosition)) return String.valueOf(scanned);
        return String.valueOf(results.size());
    }

    @Override
    public String getScanMessage(String scanString) {
        String virus = results.get(scanString);
        return virus == null ? "" : virus;
    }

    /** "package<TAB>virus" lines of the last scan */
    @Override
    public String getScanResult(boolean isFull) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : results.entrySet()) {
            sb.append(e.getKey());
            if (isFull) sb.append('\t').append(e.getValue());
            sb.append('\n');
        }
        return sb.toString();
    }

    /** as getScanResult, with the number of detections in valueKey[0] */
    @Override
    public String getScanResult(boolean isFull, String[] valueKey) {
        if (valueKey != null && valueKey.length > 0) valueKey[0] = String.valueOf(results.size());
        return getScanResult(isFull);
    }

    /* ---------------- device checks ---------------- */

    public String checkRooting(boolean full) {
        return checkRooting(full, null);
    }

    public String checkRootingWithPackages(boolean full, String[] excludePkgs) {
        return checkRooting(full, excludePkgs);
    }

    /**
     * "0" clean; "1" su binary; "2" test-keys build; "3" su daemon or Superuser files;
     * "4" root-manager app installed (its package in out[0]). Entries given in out are not counted.
     */
    public String checkRooting(boolean full, String[] out) {
        List<String> excluded = out == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(out));
        if (out != null && out.length > 0) out[0] = "";
        for (String p : SU_PATHS) {
            if (new File(p).exists()) return "1";
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return "2";
        for (String p : SU_FILES) {
            if (new File(p).exists()) return "3";
        }
        if (full) {
            PackageManager pm = context.getPackageManager();
            for (String pkg : ROOT_APPS) {
                if (excluded.contains(pkg)) continue;
                try {
                    pm.getPackageInfo(pkg, 0);
                    if (out != null && out.length > 0) out[0] = pkg;
                    return "4";
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
        }
        return "0";
    }

    /** the engine's emulator check */
    public boolean H_2() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.startsWith("sdk")
                || new File("/dev/qemu_pipe").exists();
    }
}
