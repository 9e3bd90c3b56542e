/*
 * Decoder contract: handles reports whether the data is accepted under the options, and decode
 * builds a Resource for the requested width and height.
 */
package app.engine;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {


    boolean handles(T data, Options options) throws IOException;

    Resource<Z> decode(T data, int width, int height, Options options) throws IOException;
}
