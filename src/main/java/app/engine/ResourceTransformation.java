/*
 * Resource transformation that is also a Key, so it takes part in cache identity.
 */
package app.engine;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformation<T> extends Key {


    Resource<T> transform(Context context, Resource<T> resource, int width, int height);
}
