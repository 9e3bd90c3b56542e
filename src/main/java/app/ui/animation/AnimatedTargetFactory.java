/*
 * Builds animation-starting targets for loaded resources. createTarget returns the shared empty
 * target when the resource came from the memory cache or isLoaded is false. Otherwise it creates
 * one AnimatingTarget on first use and reuses it. The public constructor wraps an anim resource id
 * in AnimationLoader, which inflates a fresh Animation through AnimationUtils each time the target
 * asks.
 */
package app.ui.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.load.DataSource;

public class AnimatedTargetFactory<R> implements TargetFactory<R> {
    private final AnimatingTarget.AnimationProvider animationProvider;
    private Target<R> target;

    public AnimatedTargetFactory(int animationRes) {
        this(new AnimationLoader(animationRes));
    }

    AnimatedTargetFactory(final AnimatingTarget.AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public Target<R> createTarget(DataSource strategy, boolean isLoaded) {
        // For example, a MEMORY_CACHE source with isLoaded true still gets the no-op target.
        if (strategy == DataSource.MEMORY_CACHE || !isLoaded) {
            return EmptyTarget.getEmptyTarget();
        }
        if (target == null) {
            target = new AnimatingTarget<R>(animationProvider);
        }
        return target;
    }

    private static class AnimationLoader implements AnimatingTarget.AnimationProvider {
        private final int animationRes;

        AnimationLoader(final int animationRes) {
            this.animationRes = animationRes;
        }

        @Override
        public Animation loadAnimation(Context context) {
            return AnimationUtils.loadAnimation(context, animationRes);
        }
    }
}
