package app.engine;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
    BaseCaptureController getEncodeStrategy(Options options);
}
