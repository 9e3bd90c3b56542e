/*
 * Lists the bitmap source preferences; DEFAULT points at the deprecated hardware-disallowing
 * constant.
 */
package app.engine;

public enum BitmapSource {
    PREFER_ARGB_8888,
    @Deprecated PREFER_ARGB_8888_DISALLOW_HARDWARE,
    PREFER_RGB_565;

    public static final BitmapSource DEFAULT = PREFER_ARGB_8888_DISALLOW_HARDWARE;

}
