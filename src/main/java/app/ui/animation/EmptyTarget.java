/*
 * A no-op Target whose onLoad ignores its arguments and returns false. getEmptyTarget and
 * getEmptyFactory cast one shared instance and one shared factory to the caller's type parameter.
 * That cast cannot misfire, because onLoad never touches the resource.
 */
package app.ui.animation;

import com.bumptech.glide.load.DataSource;

public class EmptyTarget<R> implements Target<R> {
    static final EmptyTarget<?> instance = new EmptyTarget<Object>();

    private static final TargetFactory<?> factory = new EmptyTargetFactory<Object>();

    public static <R> Target<R> getEmptyTarget() {
        //noinspection unchecked
        return (Target<R>) instance;
    }

    public static <R> TargetFactory<R> getEmptyFactory() {
        //noinspection unchecked
        return (TargetFactory<R>) factory;
    }

    @Override
    public boolean onLoad(Object resource, TargetHost host) {
        return false;
    }

    public static class EmptyTargetFactory<R> implements TargetFactory<R> {
        // Always hands out the shared empty target, whatever the arguments are.
        @Override
        public Target<R> createTarget(DataSource cacheStrategy, boolean isLoading) {
            //noinspection unchecked
            return (Target<R>) instance;
        }
    }
}
