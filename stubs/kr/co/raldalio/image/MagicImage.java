package kr.co.raldalio.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the ID capture library's native image engine (corner detection and perspective
 * warp), done in Java: a document is the region whose brightness differs from the frame's border;
 * its corners are the region's extreme points; the warp maps that quadrilateral onto an upright
 * rectangle with Matrix.setPolyToPoly.
 *
 * Corners are x,y pairs: top-left, top-right, bottom-right, bottom-left. With nothing found they
 * are the frame's own corners.
 */
public final class MagicImage {

    private static final int CONTRAST = 40;

    private MagicImage() {
    }

    /** Corners of the document in a camera frame (NV21: the first width*height bytes are luminance). */
    public static int[] detectLineNative1(byte[] yuv, int width, int height) {
        int[] luma = new int[width * height];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = yuv[i] & 0xff;
        }
        return detect(luma, width, height);
    }

    /** Corners of the document in a picture. */
    public static int[] detectLineNative2(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
        }
        return detect(pixels, width, height);
    }

    private static int[] detect(int[] luma, int width, int height) {
        long sum = 0;
        int count = 0;
        for (int x = 0; x < width; x++) {
            sum += luma[x] + luma[(height - 1) * width + x];
            count += 2;
        }
        for (int y = 0; y < height; y++) {
            sum += luma[y * width] + luma[y * width + width - 1];
            count += 2;
        }
        int background = (int) (sum / count);
        int[] best = {Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        int[] corners = {0, 0, width - 1, 0, width - 1, height - 1, 0, height - 1};
        boolean found = false;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(luma[y * width + x] - background) < CONTRAST) {
                    continue;
                }
                found = true;
                int[] scores = {x + y, x - y, x + y, y - x};
                for (int c = 0; c < 4; c++) {
                    if (c == 0 ? scores[c] < best[c] : scores[c] > best[c]) {
                        best[c] = scores[c];
                        corners[c * 2] = x;
                        corners[c * 2 + 1] = y;
                    }
                }
            }
        }
        return found ? corners : new int[]{0, 0, width - 1, 0, width - 1, height - 1, 0, height - 1};
    }

    /**
     * Warps the quadrilateral {@code corners} of the picture {@code source} onto an upright
     * rectangle and writes it to {@code target} as a JPEG of {@code quality}. Returns 0, or -1 when
     * a file cannot be read or written.
     */
    public static int perspectiveNative2(String source, String target, int[] corners, int mode, int dpi, int quality) {
        Bitmap src = BitmapFactory.decodeFile(source);
        if (src == null) {
            return -1;
        }
        int outWidth = (int) Math.max(dist(corners, 0, 1), dist(corners, 3, 2));
        int outHeight = (int) Math.max(dist(corners, 0, 3), dist(corners, 1, 2));
        outWidth = Math.max(outWidth, 1);
        outHeight = Math.max(outHeight, 1);
        float[] quad = new float[8];
        for (int i = 0; i < 8; i++) {
            quad[i] = corners[i];
        }
        float[] rect = {0, 0, outWidth, 0, outWidth, outHeight, 0, outHeight};
        Matrix toSource = new Matrix();
        toSource.setPolyToPoly(rect, 0, quad, 0, 4);
        int[] out = new int[outWidth * outHeight];
        float[] point = new float[2];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                point[0] = x + 0.5f;
                point[1] = y + 0.5f;
                toSource.mapPoints(point);
                int sx = Math.min(Math.max((int) point[0], 0), src.getWidth() - 1);
                int sy = Math.min(Math.max((int) point[1], 0), src.getHeight() - 1);
                out[y * outWidth + x] = src.getPixel(sx, sy);
            }
        }
        Bitmap result = Bitmap.createBitmap(out, outWidth, outHeight, Bitmap.Config.ARGB_8888);
        try (FileOutputStream stream = new FileOutputStream(target)) {
            result.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            src.recycle();
            result.recycle();
        }
    }

    private static double dist(int[] c, int a, int b) {
        return Math.hypot(c[a * 2] - c[b * 2], c[a * 2 + 1] - c[b * 2 + 1]);
    }
}
