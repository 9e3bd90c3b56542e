package app.core;

import android.animation.TimeInterpolator;

/**
 * Interpolator that always returns 0.
 */
public class ZeroInterpolator implements TimeInterpolator
{

	@Override
	public float getInterpolation(float input) {
		return 0;
	}
}
