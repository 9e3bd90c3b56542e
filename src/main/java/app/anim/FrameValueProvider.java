/*
 * Computes a value of type T from the frame information of one frame.
 */
package app.anim;

import com.airbnb.lottie.value.LottieFrameInfo;

public interface FrameValueProvider<T> {
    T getValue(LottieFrameInfo<T> frameInfo);
}
