package kr.co.evronor.lib.magicidr.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Names and coordinate helpers of the ID capture library. */
public final class IDRUtils {

    private IDRUtils() {
    }

    /** The time to the millisecond, used to name picture files. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * Turns corners (x,y pairs: top-left, top-right, bottom-right, bottom-left) found in a camera
     * frame by the display rotation; width and height are those of the rotated picture. The result
     * keeps the same corner order.
     */
    public static int[] getRotatedCorners(int[] corners, int rotation, int width, int height) {
        int[] rotated = new int[corners.length];
        for (int i = 0; i < corners.length; i += 2) {
            int x = corners[i];
            int y = corners[i + 1];
            switch (rotation) {
                case 90:
                    rotated[i] = width - y;
                    rotated[i + 1] = x;
                    break;
                case 180:
                    rotated[i] = width - x;
                    rotated[i + 1] = height - y;
                    break;
                case 270:
                    rotated[i] = y;
                    rotated[i + 1] = height - x;
                    break;
                default:
                    rotated[i] = x;
                    rotated[i + 1] = y;
            }
        }
        int turns = (rotation / 90) % 4;
        int[] ordered = new int[corners.length];
        for (int c = 0; c < 4; c++) {
            int from = ((c - turns + 4) % 4) * 2;
            ordered[c * 2] = rotated[from];
            ordered[c * 2 + 1] = rotated[from + 1];
        }
        return ordered;
    }
}
