/*
 * Maps a feature name to the Android runtime permissions it needs, and checks whether a permission
 * request result granted all of them.
 */
package app.bridge;

import android.Manifest;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static String[] permissionsFor(String sensor) {
        // The uppercased name is searched by substring and the first matching branch wins, so
        // "media.db" gets the MEDIA set; null is returned when nothing matches.
        sensor = sensor.toUpperCase();
        String[] perms = null;
        if (sensor.contains("MEDIA")) {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (sensor.contains("SYS.CALL")) {
            perms = new String[]{Manifest.permission.CALL_PHONE};
        } else if (sensor.contains("SMS")) {
            perms = new String[]{Manifest.permission.SEND_SMS};
        } else if (sensor.contains("DB") || sensor.contains("ZIP") || sensor.contains("FILE")) {
            perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (sensor.contains("QR")) {
            perms = new String[]{Manifest.permission.CAMERA};
        }

        return perms;
    }

    public static boolean allGranted(int[] grant) {
        // An empty result counts as not granted; otherwise every entry must equal
        // PERMISSION_GRANTED.
        if (grant.length < 1) {
            return false;
        }

        for (int r : grant) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
