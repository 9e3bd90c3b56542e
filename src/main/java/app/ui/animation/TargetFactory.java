package app.ui.animation;

import com.bumptech.glide.load.DataSource;

/** Picks the target that shows a loaded resource, by where it came from. */
public interface TargetFactory<R> {

    Target<R> createTarget(DataSource dataSource, boolean isLoaded);
}
