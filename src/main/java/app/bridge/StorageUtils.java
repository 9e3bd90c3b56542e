/*
 * Reports whether external storage is mounted and how many bytes are free on it and on the data
 * partition.
 */
package app.bridge;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    public static boolean isExternalStorageMounted(){
        String sd = Environment.getExternalStorageState();
        if(sd.equals(Environment.MEDIA_MOUNTED)){

            return true;
        }
        return false;
    }

    public static long getExternalStorageAvailable() {
        if (isExternalStorageMounted()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(file.getPath());
            // Both factors are widened to long before multiplying to avoid int overflow; for
            // example 4096 × 1,000,000 = 4,096,000,000, which is beyond int range.
            long sdAvailSize = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
            return sdAvailSize;
        } else {
            // -1 marks unmounted storage, distinct from a real 0 bytes free.
            return -1;
        }
    }

    public static long getDataStorageAvailable() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long sdAvailSize = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();
        return sdAvailSize;
    }
}
