package app.spline;

import androidx.constraintlayout.core.motion.utils.MonotonicCurveFit;

/**
 * A custom wave shape parsed from a pattern such as "spline(0, 1, 0)": a monotonic curve through
 * the listed values, read by phase.
 */
public final class Expression {

    private final MonotonicCurveFit curve;

    private Expression(MonotonicCurveFit curve) {
        this.curve = curve;
    }

    public static Expression parse(String pattern) {
        return new Expression(MonotonicCurveFit.buildWave(pattern));
    }

    public double evaluate(double x, int axis) {
        return curve.getPos(x, axis);
    }

    public double differentiate(double x, int axis) {
        return curve.getSlope(x, axis);
    }
}
