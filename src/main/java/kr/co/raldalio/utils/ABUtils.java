package kr.co.raldalio.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import kr.co.raldalio.model.Size;

/** Unit conversion, view ids, timing and layout helpers of the capture library. */
public final class ABUtils {

    private ABUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return dpToPx(context.getResources(), dp);
    }

    public static float dpToPx(Resources res, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** Seconds elapsed since {@code startTime} (milliseconds). */
    public static double getDeltaTimeSeconds(long startTime) {
        return (System.currentTimeMillis() - startTime) / 1000.0;
    }

    /** A drawable decoded from an asset file, or null when the asset cannot be read. */
    public static Drawable getDrawableFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }

    /** Fits {@code rect} of an input of {@code inputSize} into {@code outputSize}, keeping the aspect ratio, centred. */
    public static RectF scaleAspectFitRectInputSizeToOutputSize(Size inputSize, RectF rect, Size outputSize) {
        float scale = Math.min((float) outputSize.width / inputSize.width, (float) outputSize.height / inputSize.height);
        float offsetX = (outputSize.width - inputSize.width * scale) / 2.0f;
        float offsetY = (outputSize.height - inputSize.height * scale) / 2.0f;
        return new RectF(rect.left * scale + offsetX, rect.top * scale + offsetY,
                rect.right * scale + offsetX, rect.bottom * scale + offsetY);
    }
}
