package app.spline;

/** A curve through knots, read by time: positions per axis and their derivatives. */
public abstract class Interpolator {

    public abstract double evaluate(double time, int axis);

    public abstract void evaluateDerivatives(double time, double[] derivatives);

    public abstract void evaluateFloats(double time, float[] derivatives);

    public abstract double evaluateUnclamped(double time, int axis);

    public abstract void evaluateUnclampedDerivatives(double time, double[] derivatives);

    public abstract double[] getKnots();
}
