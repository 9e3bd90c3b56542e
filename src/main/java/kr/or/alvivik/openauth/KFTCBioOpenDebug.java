package kr.or.alvivik.openauth;

import android.util.Log;

/** Debug log of the open authentication module. */
public final class KFTCBioOpenDebug {

    private KFTCBioOpenDebug() {
    }

    public static void print(String message) {
        Log.d("KFTCBioOpen", String.valueOf(message));
    }
}
