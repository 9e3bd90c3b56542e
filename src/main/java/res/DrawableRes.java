package res;

import app.pattern.DrawableResources;

/** The fingerprint dialog's icons, at app.pattern's fixed numbers. */
public final class DrawableRes {
    public static final int ic_fp_40px = DrawableResources.ic_fp_40px;
    public static final int ic_fingerprint_success = DrawableResources.ic_fingerprint_success;
    public static final int ic_fingerprint_error = DrawableResources.ic_fingerprint_error;
}
