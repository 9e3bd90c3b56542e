package kr.co.raldalio.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/** Bitmap decoding and rotation of the capture library. */
public final class ABBitmapFactory {

    private ABBitmapFactory() {
    }

    public static Bitmap create(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap create(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap turned by {@code degrees}; the same bitmap when there is nothing to turn. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Returns {@code replacement}, recycling {@code original} when it is another bitmap. */
    public static Bitmap replace(Bitmap original, Bitmap replacement) {
        if (original != null && original != replacement) {
            original.recycle();
        }
        return replacement;
    }
}
