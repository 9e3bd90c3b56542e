package kr.co.evronor.lib.magicidr;

import android.os.Environment;

import java.io.File;

/** Settings of the ID capture library. */
public final class IDRConfig {

    /** Debug builds keep their pictures in {@link #ROOT_PATH} instead of the app's files folder. */
    public static final boolean DEBUG_MODE = false;
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "MagicIDR" + File.separator;

    /** What a result file holds, handed to the caller as a number. */
    public enum FileType {
        IMAGE(0);

        private final int value;

        FileType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private IDRConfig() {
    }
}
