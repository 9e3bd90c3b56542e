package util;

import android.content.Context;
import android.util.TypedValue;

/** dp to px. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int toPixels(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
