/*
 * Process-wide static settings for the pattern screen: grid shape, timeout, retry and count
 * limits, node resources, colour, stroke width, flags and a default byte array. The static
 * initializer sets the defaults: a 3x3 grid, timeout 6, retry count 4, stroke 12, delay 1000 ms
 * and max count 5. Setters overwrite these for every later reader, mostly through
 * PatternConfigurer.apply. The byte array is copied both when it is set and when it is read, so
 * callers never share the stored array.
 */
package app.pattern;

import android.graphics.Color;

import app.strings.StringDecoder;

public class PatternConfig {

    private static byte[] defaultBytes;
    private static boolean enabled;
    private static int gridRows;
    private static int gridCols;
    private static int dotTotal;
    private static int timeoutSeconds;
    private static int retryCount;
    private static int defaultNodeResId;
    private static int nodeSizeResId;
    private static int defaultColor;
    private static int strokeWidth;
    private static boolean flagOn;
    private static long delayMillis;
    private static boolean vibrate;
    private static int maxCount;

    static {
        defaultBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        enabled = true;
        gridRows = 3;
        gridCols = 3;
        // This value is derived, and only setGridSize recomputes it; for example, setGridSize(4,
        // 5) makes it 20.
        dotTotal = gridRows * gridCols;
        timeoutSeconds = 6;
        retryCount = 4;
        defaultNodeResId = DrawableResources.pattern_default_node;
        nodeSizeResId = NodeResources.node_size;
        defaultColor = Color.parseColor(StringDecoder.decode(""));
        strokeWidth = 12;
        flagOn = false;
        delayMillis = 1000L;
        vibrate = false;
        maxCount = 5;
    }

    public static int getMaxCount() {
        return maxCount;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static int getDefaultNodeResId() {
        return defaultNodeResId;
    }

    public static int getGridCols() {
        return gridCols;
    }

    public static int getGridRowsSize() {
        return gridRows;
    }

    public static int getDotTotal() {
        return dotTotal;
    }

    public static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static int getDefaultColor() {
        return defaultColor;
    }

    public static long getDelayMillis() {
        return delayMillis;
    }

    public static int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Returns a fresh array on each call, so a caller may change the result without affecting the
     * stored default.
     */
    public static byte[] copyDefaultBytes() {
        byte[] orig = PatternConfig.defaultBytes;
        byte[] copy = new byte[orig.length];
        System.arraycopy(orig, 0, copy, 0, orig.length);
        return copy;
    }

    public static boolean isVibrate() {
        return vibrate;
    }

    public static boolean isFlagOn() {
        return flagOn;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setDefaultColor(int color) {
        defaultColor = color;
    }

    public static void setVibrate(boolean value) {
        vibrate = value;
    }

    public static void setFlagOn(boolean value) {
        flagOn = value;
    }

    public static void setDelayMillis(long millis) {
        delayMillis = millis;
    }

    public static void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public static void setMaxCount(int count) {
        maxCount = count;
    }

    /**
     * PatternConfigurer passes its rowSpacing and then its columnSpacing here.
     */
    public static void setNodeSizes(int resId1, int resId2) {
        defaultNodeResId = resId1;
        nodeSizeResId = resId2;
    }

    public static void setGridSize(int rows, int cols) {
        gridRows = rows;
        gridCols = cols;
        dotTotal = rows * cols;
    }

    public static void setTimeoutSeconds(int seconds) {
        timeoutSeconds = seconds;
    }

    /**
     * A null array throws NullPointerException at bytes.length; an empty array stores an empty
     * default.
     */
    public static void setDefaultBytes(byte[] bytes) {
        defaultBytes = new byte[bytes.length];
        System.arraycopy(bytes, 0, defaultBytes, 0, bytes.length);
    }

    /**
     * PatternActivityLauncher's constructors set this: false in the configurer-taking ones and
     * true in the one that builds its own settings.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
