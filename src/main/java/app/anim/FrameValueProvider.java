package app.anim;

/**
 * Same contract as ValueCallback.getValue: one value per frame from FrameInfo.
 */
public interface FrameValueProvider<T> {
    T getValue(FrameInfo<T> frameInfo);
}
