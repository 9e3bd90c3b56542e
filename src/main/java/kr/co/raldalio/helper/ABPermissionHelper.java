package kr.co.raldalio.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Checks runtime permissions and asks for the missing ones. */
public final class ABPermissionHelper {

    private ABPermissionHelper() {
    }

    /** True when all are granted; else requests the missing ones with {@code requestCode} and returns false. */
    public static boolean checkPermission(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }
}
