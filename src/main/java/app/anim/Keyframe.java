/*
 * Holds one animated span from a start value to an end value and maps its frames onto the
 * composition's 0-to-1 progress scale. Progress and the float or int forms of the values are
 * computed on first request and then cached, so the frame and value fields should not change after
 * those getters run. With no composition, as in the single-value constructor, the span covers 0 to
 * 1.
 */
package app.anim;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class Keyframe<T> {
    private final com.airbnb.lottie.LottieComposition composition;
    public final Interpolator interpolator;
    private float cachedEndProgress;
    private float cachedEndValueFloat;
    private int cachedEndValueInt;
    private float cachedStartProgress;
    private float cachedStartValueFloat;
    private int cachedStartValueInt;
    public T endValue;
    public Float endFrame;
    public PointF pathEndPoint;
    public PointF pathStartPoint;
    public final float startFrame;
    public final T startValue;
    
    public Keyframe(com.airbnb.lottie.LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        // Each cache starts at a marker value, and its getter recomputes for as long as the cache
        // still equals that marker.
        this.cachedStartValueFloat = -3987645.8f;
        this.cachedEndValueFloat = -3987645.8f;
        this.cachedStartValueInt = 784923401;
        this.cachedEndValueInt = 784923401;
        this.cachedStartProgress = Float.MIN_VALUE;
        this.cachedEndProgress = Float.MIN_VALUE;
        this.pathStartPoint = null;
        this.pathEndPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(T startAndEndValue) {
        this.cachedStartValueFloat = -3987645.8f;
        this.cachedEndValueFloat = -3987645.8f;
        this.cachedStartValueInt = 784923401;
        this.cachedEndValueInt = 784923401;
        this.cachedStartProgress = Float.MIN_VALUE;
        this.cachedEndProgress = Float.MIN_VALUE;
        this.pathStartPoint = null;
        this.pathEndPoint = null;
        this.composition = null;
        this.startValue = startAndEndValue;
        this.endValue = startAndEndValue;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public boolean containsFrame(float frame) {
        // The argument is compared against the progress range, not against frames; the range
        // includes its start and excludes its end.
        return frame >= this.getStartProgress() && frame < this.getEndProgress();
    }

    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0f;
        }
        if (this.cachedEndProgress == Float.MIN_VALUE) {
            if (this.endFrame == null) {
                // A null endFrame stretches the span to the end of the composition's progress.
                this.cachedEndProgress = 1.0f;
            } else {
                // Start progress plus the span's share of the composition length: a composition
                // starting at frame 0 and 100 frames long, with this keyframe running from frame
                // 20 to 50, gives 0.2 + 30 / 100 = 0.5.
                this.cachedEndProgress = this.getStartProgress() + (this.endFrame - this.startFrame) / this.composition.getDurationFrames();
            }
        }
        return this.cachedEndProgress;
    }

    public float getEndValueFloat() {
        if (this.cachedEndValueFloat == -3987645.8f) {
            // Unboxes endValue, so it throws ClassCastException when T is not Float and
            // NullPointerException when endValue is null.
            this.cachedEndValueFloat = (Float) this.endValue;
        }
        return this.cachedEndValueFloat;
    }

    public int getEndValueInt() {
        if (this.cachedEndValueInt == 784923401) {
            this.cachedEndValueInt = (Integer) this.endValue;
        }
        return this.cachedEndValueInt;
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0f;
        }
        if (this.cachedStartProgress == Float.MIN_VALUE) {
            // Frame 20 in a composition that starts at 0 and is 100 frames long gives (20 - 0) /
            // 100 = 0.2.
            this.cachedStartProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
        }
        return this.cachedStartProgress;
    }

    public float getStartValueFloat() {
        if (this.cachedStartValueFloat == -3987645.8f) {
            this.cachedStartValueFloat = (Float) this.startValue;
        }
        return this.cachedStartValueFloat;
    }

    public int getStartValueInt() {
        if (this.cachedStartValueInt == 784923401) {
            this.cachedStartValueInt = (Integer) this.startValue;
        }
        return this.cachedStartValueInt;
    }

    public boolean isHold() {
        // With no interpolator, as with the single-value constructor, this is true.
        return this.interpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }
}
