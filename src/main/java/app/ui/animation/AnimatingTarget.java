package app.ui.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * An {@link Target} implementation that starts an animation on the host's view when a
 * resource is loaded.
 */
public class AnimatingTarget<R> implements Target<R> {
   private final AnimationProvider animationProvider;
   
   /**
    * Creates an {@link Target} with the given provider.
    *
    * @param animationProvider an {@link AnimationProvider} that supplies the
    *                            {@link Animation} to start.
    */
   AnimatingTarget(AnimationProvider animationProvider) {
       this.animationProvider = animationProvider;
   }
   
   @Override
   public boolean onLoad(R resource, TargetHost host) {
       final View v = host.getView();
       // With no view there is nothing to animate, and the provider is not called.
       if (v != null) {
           // Clearing first ends any animation still running from an earlier load.
           v.clearAnimation();
           v.startAnimation(animationProvider.loadAnimation(v.getContext()));
       }
       return false;
   }
   
   /**
    * AnimatingTarget and its constructor are package-private, so only this package can build one.
    */
   interface AnimationProvider {
       public Animation loadAnimation(Context context);
   }
}
