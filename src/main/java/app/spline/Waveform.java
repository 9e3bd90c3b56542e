/*
 * Holds a piecewise-linear profile of values over positions in [0,1] and turns it into a periodic
 * wave whose phase is the running integral of that profile. addPoint inserts points in sorted
 * order and resets the cumulative integrals, so normalize must run before integralAt, waveAt or
 * derivativeAt give meaningful phases. setShape picks the wave form by number, and waveAt and
 * derivativeAt switch on the same numbers, so the two must change together.
 */
package app.spline;

import java.util.Arrays;

public class Waveform {
    float[] values ;
    String expression;
    Expression evaluator;
    int type;
    /**
     * Kept ascending by addPoint; every binary search relies on that order, and values and
     * integrals share its indices.
     */
    double[] positions;
    double twoPi = 2 * Math.PI;
    /**
     * Cumulative area under the profile at each position, filled by normalize; null until the
     * first addPoint.
     */
    double[] integrals;

    public Waveform() {
        values = new float[0];
        positions = new double[0];
    }

    /**
     * Cleared by addPoint and set by normalize, recording whether integrals match the current
     * points.
     */
    private boolean computed = false;

    /**
     * Inserts by binary search (an equal existing position yields its own index, so the new point
     * goes before it). Example: positions [0,1] plus 0.5 gives index 1, grows to [0,1,0], shifts
     * to [0,1,1], then writes [0,0.5,1].
     */
    public void addPoint(double pos, float value) {
        int n = values.length + 1;
        int loc = Arrays.binarySearch(positions, pos);
        if (loc < 0) {
            loc = -loc - 1;
        }
        positions = Arrays.copyOf(positions, n);
        values = Arrays.copyOf(values, n);
        // A fresh zero-filled array, so normalize has to run again before integralAt is used.
        integrals = new double[n];
        System.arraycopy(positions, loc, positions, loc + 1, n - loc - 1);
        System.arraycopy(values, loc, values, loc + 1, n - loc - 1);
        positions[loc] = pos;
        values[loc] = value;
        computed = false;
    }



    /**
     * Clamps r just inside (0,1) and interpolates linearly between neighbours. Example: points
     * (0,1) and (1,3) at r=0.5 give slope 2, intercept 1, value 2.
     */
    double valueAt(double r) {
        double val = 0;
        if (r <= 0) r = 0.00001;
        if (r >= 1) r = .999999;
        int loc = Arrays.binarySearch(positions, r);
        if (loc > 0) {

            return values[loc];
        } else if (loc != 0) {

            loc = -loc - 1;
            double m = ((values[loc] - values[loc - 1]) / (positions[loc] - positions[loc - 1]));
            val = (values[loc - 1] - (m * positions[loc - 1])) + (m * r);
        }

        return val;
    }

    /**
     * Adds to the left neighbour's cumulative integral the exact area of the linear segment up to
     * r, q(r-p) plus m(r²-p²)/2. Example: points (0,1),(1,3) at r=0.5 give 0.5 + 0.25 = 0.75.
     */
    double integralAt(double r) {
        double val = 0;
        if (r < 0) r = 0;
        else if (r > 1) r = 1;
        int loc = Arrays.binarySearch(positions, r);
        if (loc > 0) {
            val = integrals[loc];
        } else if (loc != 0) {
            loc = -loc - 1;
            double m = ((values[loc] - values[loc - 1]) / (positions[loc] - positions[loc - 1]));
            double q = values[loc - 1] - (m * positions[loc - 1]);
            val = integrals[loc - 1] + (q * (r - positions[loc - 1])) + (m * (r * r - positions[loc - 1] * positions[loc - 1]) / 2);
        }
        return val;
    }

    /**
     * Rate of change of waveAt in r: the phase advances at the profile value, so each case
     * multiplies the shape's slope in x by v; shape 3 rises 2 per unit of phase, giving 2v.
     */
    public double derivativeAt(double r, double offset, double amplitudeOffset) {
        double x = offset + integralAt(r);
        double v = valueAt(r)+amplitudeOffset;

        switch (type) {
            default:
                return v * twoPi * Math.cos(x * twoPi);

            case 1:
             return  0;
            case 3:
                return 2 * v;
            case 4:
                return -2 * v;
            case 5:
                return -v * twoPi * Math.sin(x * twoPi);
            case 2:
                int region = 4;
                return  v * region * Math.signum(((x * region + 1) + region / 2.0) % region - region / 2.0);

            // Chain rule on 1 - w² with w = 1 - |u|, matching shape 6 in waveAt.
            case 6:
                region = 4;
                double u = ((x * region) % region) - region / 2.0;
                return   2 * v * region * (1 - Math.abs(u)) * Math.signum(u);


            case 7: {
                double value = evaluator.differentiate(x % 1.0,0);
                return  value * v;
            }
        }
    }

    /**
     * One unit of x is one period; type numbers other than 1 to 7 fall back to the sine.
     */
    public double waveAt(double r, double offset) {
        double x = offset + integralAt(r);

        double value;
        double region;
        switch (type) {
            default:
                return Math.sin(x * twoPi);
            case 1:
                // For non-negative x: +1 in the first half of each period, -1 in the second, 0 at
                // the midpoint.
                return Math.signum(0.5 - x % 1.0);
            case 3:
                // Rising ramp from -1 to 1; x=0.25 gives 1.5 % 2 - 1 = 0.5.
                return (((2.0 * x) + 1) % 2) - 1;
            case 4:
                return 1.0 - (((2 * x) + 1) % 2);

            case 2:
                region = 4;
                // Triangle: x=0 gives 0, x=0.25 gives 1, x=0.75 gives -1.
                value = Math.abs(((x * region + 1) % region) - (region / 2.0));
                return 1 - value;
            case 6:
                region = 4;
                // x=0 and 0.5 give 0, x=0.25 and 0.75 give 1, x=0.125 gives 0.75.
                value = 1 - Math.abs((((x * region) % region) - (region / 2.0)));
                value *= value;
                return 1 - value;
            case 7: {
                value = evaluator.evaluate(x % 1.0,0);
                return value;
            }
            case 5:
                return (Math.cos(twoPi * x));
        }
    }


    /**
     * Scales values so the trapezoid area equals their plain sum, then fills integrals with
     * running areas. Example: positions [0,1], values [1,3] give sum 4, area 2, so values become
     * [2,6]. Needs a prior addPoint, which allocates integrals.
     */
    public void normalize() {
        double integral = 0;
        for (int i = 0; i < values.length; i++) {
            integral += values[i];
        }
        double sum = 0 ;
        for (int i = 1; i < values.length; i++) {
            float avg = (values[i - 1] + values[i]) / 2;
            sum += (positions[i] - positions[i - 1]) * avg;
        }
        for (int i = 0; i < values.length; i++) {
            values[i] *= integral / sum;
        }
        integrals[0] = 0;
        for (int i = 1; i < values.length; i++) {
            float avg = (values[i - 1] + values[i]) / 2;
            // Trapezoids are exact for linear segments, so these agree with integralAt at the
            // stored positions.
            integrals[i] = integrals[i - 1] + (positions[i] - positions[i - 1]) * avg;
        }
        computed = true;
    }

    /**
     * A null pattern leaves any earlier evaluator in place.
     */
    public  void setShape(int type,String pattern) {
        this.type = type;
        expression= pattern;
        if (pattern != null) {
            evaluator = Expression.parse(pattern);
        }
    }



    public String toString() {
        return "pos =" + Arrays.toString(positions)
                + " period=" + Arrays.toString(values);

    }
}
