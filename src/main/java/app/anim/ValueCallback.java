package app.anim;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * Supplies a value for an animated property on each frame. By default getValue returns the stored
 * value, which is the constructor argument or null, and subclasses can override it to compute a
 * value from the frame info.
 */
public class ValueCallback<T> {
    protected T value;
    private BaseKeyframeAnimation<?, ?> animation;
    private final LottieFrameInfo<T> frameInfo;

    public ValueCallback() {
        this.frameInfo = new LottieFrameInfo<T>();
        this.value = null;
    }

    public ValueCallback(final T staticValue) {
        this.frameInfo = new LottieFrameInfo<T>();
        this.value = null;
        this.value = staticValue;
    }

    public T getValue(final LottieFrameInfo<T> frameInfo) {
        return this.value;
    }

    public final T getValueInternal(final float startFrame, final float endFrame, final T startValue, final T endValue, final float linearKeyframeProgress, final float interpolatedKeyframeProgress, final float overallProgress) {
        // The same frameInfo object is filled with the current frame data on every call before it
        // is handed to getValue.
        return this.getValue(this.frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    public final void setAnimation(final BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }

}
