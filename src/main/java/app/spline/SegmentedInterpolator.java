/*
 * Interpolates a 2D path over time from knot times, per-knot (x, y) points and per-segment mode
 * codes. Each span between consecutive knots becomes either a straight line or a quarter-ellipse
 * arc, and an arc is walked at constant speed through a table that maps arc-length fraction to
 * angle. Every evaluate method picks the first segment whose end is at or after the time, so knots
 * must increase. evaluate, evaluateDerivatives and evaluateFloats return positions and extend the
 * path linearly past either end along the end tangent, while the evaluateUnclamped methods pin the
 * time to the range and return velocities. Segments keep angle state that computeAngle writes and
 * that pointX, pointY and the derivative getters read, so evaluation changes the segments.
 */
package app.spline;

import java.util.Arrays;

public class SegmentedInterpolator
        extends Interpolator
{
    /**
     * One segment per gap between knots, so points.length - 1 of them, in knot order.
     */
    Segment[] segments;
    private final double[] knots;
    private boolean clamped = true;

    /**
     * breaks needs an entry per segment and curve an (x, y) pair per knot. Codes 1 and 2 select
     * the two arc directions, 0 a straight line, and 3 the direction opposite the last arc; for
     * example, breaks {1, 3, 3, 0} give modes 1, 2, 1, 3.
     */
    public SegmentedInterpolator(int[] breaks, double[] points, double[][] curve)
    {
        this.knots = points;

        int idx;
        this.segments = new Segment[points.length - 1];
        // lastArcMode remembers the last arc direction across straight segments too, so code 3
        // flips relative to it; a code outside 0..3 keeps the previous segment's mode.
        int lastArcMode = 1;
        int mode = 1;
        for (idx = 0; idx < this.segments.length; idx++)
        {
            switch (breaks[idx])
            {
                case 1:
                    lastArcMode = 1;
                    mode = 1;
                    break;
                case 2:
                    lastArcMode = 2;
                    mode = 2;
                    break;
                case 0:
                    mode = 3;
                    break;
                case 3:
                    // alternates between the two arc directions
                    lastArcMode = lastArcMode == 1 ? 2 : 1;
                    mode = lastArcMode;
                    break;
            }
            // Each segment spans points[idx] to points[idx + 1] in time and curve[idx] to
            // curve[idx + 1] in space, so neighbouring segments share their joining point.
            this.segments[idx] = new Segment(mode, points[idx], points[(idx + 1)], curve[idx][0], curve[idx][1], curve[(idx + 1)][0], curve[(idx + 1)][1]);
        }
    }

    @Override
    public double evaluate(double time, int axis)
    {
        double start;

        if (this.clamped)
        {
            // Before the first knot the position is extended along the tangent at the start: time
            // becomes the negative offset from start and scales the velocity there. Example: a
            // straight first segment with x from 0 to 10 over times 0 to 2 gives, at time -1, 0 +
            // (-1) * 5 = -5.
            if (time < this.segments[0].start)
            {
                start = this.segments[0].start;
                time -= this.segments[0].start;
                if (this.segments[0].linear)
                {
                    if (axis == 0)
                    {
                        start = this.segments[0].interpolateA(start) + time * this.segments[0].getX(start);
                    }
                    else
                    {
                        start = this.segments[0].interpolateB(start) + time * this.segments[0].getY(start);
                    }
                    return start;
                }

                // For an arc, the angle at the start time sets both the point and the tangent used
                // for the extension.
                this.segments[0].computeAngle(start);
                if (axis == 0)
                {
                    start = this.segments[0].pointX() + time * this.segments[0].getDerivativeX();
                }
                else
                {
                    start = this.segments[0].pointY() + time * this.segments[0].getDerivativeY();
                }
                return start;
            }
            // Past the last knot, the same extension runs forward from the end point with a
            // positive offset.
            if (time > this.segments[(this.segments.length - 1)].end)
            {
                double last = this.segments[(this.segments.length - 1)].end;
                time -= last;
                if (this.segments[(this.segments.length - 1)].linear)
                {
                    if (axis == 0)
                    {
                        start = this.segments[(this.segments.length - 1)].interpolateA(last) + time * this.segments[(this.segments.length - 1)].getX(last);
                    }
                    else
                    {
                        start = this.segments[(this.segments.length - 1)].interpolateB(last) + time * this.segments[(this.segments.length - 1)].getY(last);
                    }
                    return start;
                }

                this.segments[(this.segments.length - 1)].computeAngle(last);
                if (axis == 0)
                {
                    start = this.segments[(this.segments.length - 1)].pointX() + time * this.segments[(this.segments.length - 1)].getDerivativeX();
                }
                else
                {
                    start = this.segments[(this.segments.length - 1)].pointY() + time * this.segments[(this.segments.length - 1)].getDerivativeY();
                }
                return start;
            }
        }
        else
        {
            if (time < this.segments[0].start)
            {
                time = this.segments[0].start;
            }
            else if (time > this.segments[(this.segments.length - 1)].end)
            {
                time = this.segments[(this.segments.length - 1)].end;
            }
        }

        // Segments are in knot order, so the first one whose end is at or after time contains it;
        // a time exactly on an inner knot falls in the earlier segment, which ends there.
        for (int i = 0; i < this.segments.length; i++)
        {
            if (time <= this.segments[i].end)
            {
                if (this.segments[i].linear)
                {
                    if (axis == 0)
                    {
                        return this.segments[i].interpolateA(time);
                    }
                    return this.segments[i].interpolateB(time);
                }

                // computeAngle must run before pointX and pointY, which read the sine and cosine
                // it stores.
                this.segments[i].computeAngle(time);
                if (axis == 0)
                {
                    return this.segments[i].pointX();
                }
                return this.segments[i].pointY();
            }
        }

        // Reached only when no comparison succeeds, as with a NaN time, since every comparison
        // with NaN is false.
        return Double.NaN;
    }

    /**
     * Writes the x and y positions, the same values evaluate gives for axes 0 and 1, into
     * derivatives[0] and derivatives[1] in one pass.
     */
    @Override
    public void evaluateDerivatives(double time, double[] derivatives)
    {
        if (this.clamped)
        {
            if (time < this.segments[0].start)
            {
                double start = this.segments[0].start;
                time -= this.segments[0].start;
                if (this.segments[0].linear)
                {
                    derivatives[0] = (this.segments[0].interpolateA(start) + time * this.segments[0].getX(start));
                    derivatives[1] = (this.segments[0].interpolateB(start) + time * this.segments[0].getY(start));
                }
                else
                {
                    this.segments[0].computeAngle(start);
                    derivatives[0] = (this.segments[0].pointX() + time * this.segments[0].getDerivativeX());
                    derivatives[1] = (this.segments[0].pointY() + time * this.segments[0].getDerivativeY());
                }
                return;
            }
            if (time > this.segments[(this.segments.length - 1)].end)
            {
                double last = this.segments[(this.segments.length - 1)].end;
                double offset = time - last;
                if (this.segments[(this.segments.length - 1)].linear)
                {
                    derivatives[0] = (this.segments[(this.segments.length - 1)].interpolateA(last) + offset * this.segments[(this.segments.length - 1)].getX(last));
                    derivatives[1] = (this.segments[(this.segments.length - 1)].interpolateB(last) + offset * this.segments[(this.segments.length - 1)].getY(last));
                }
                else
                {
                    // computeAngle gets a time past end, but lookupTable clamps the fraction to 1
                    // (or to 0 when reversed), so the angle is the one at the end point, as in
                    // evaluate.
                    this.segments[(this.segments.length - 1)].computeAngle(time);
                    derivatives[0] = (this.segments[(this.segments.length - 1)].pointX() + offset * this.segments[(this.segments.length - 1)].getDerivativeX());
                    derivatives[1] = (this.segments[(this.segments.length - 1)].pointY() + offset * this.segments[(this.segments.length - 1)].getDerivativeY());
                }
                return;
            }
        }
        else
        {
            if (time < this.segments[0].start)
            {
                time = this.segments[0].start;
            }
            if (time > this.segments[(this.segments.length - 1)].end)
            {
                time = this.segments[(this.segments.length - 1)].end;
            }
        }

        // derivatives needs room for at least two entries; if no segment matches, as with a NaN
        // time, the array is left unchanged.
        for (int i = 0; i < this.segments.length; i++)
        {
            if (time <= this.segments[i].end)
            {
                if (this.segments[i].linear)
                {
                    derivatives[0] = this.segments[i].interpolateA(time);
                    derivatives[1] = this.segments[i].interpolateB(time);
                }
                else
                {
                    this.segments[i].computeAngle(time);

                    derivatives[0] = this.segments[i].pointX();
                    derivatives[1] = this.segments[i].pointY();
                }
                return;
            }
        }
    }

    /**
     * The same positions as evaluateDerivatives, computed in double and narrowed to float only
     * when stored.
     */
    @Override
    public void evaluateFloats(double time, float[] derivatives)
    {
        if (this.clamped)
        {
            if (time < this.segments[0].start)
            {
                double start = this.segments[0].start;
                time -= this.segments[0].start;
                if (this.segments[0].linear)
                {
                    derivatives[0] = ((float)(this.segments[0].interpolateA(start) + time * this.segments[0].getX(start)));
                    derivatives[1] = ((float)(this.segments[0].interpolateB(start) + time * this.segments[0].getY(start)));
                }
                else
                {
                    this.segments[0].computeAngle(start);
                    derivatives[0] = ((float)(this.segments[0].pointX() + time * this.segments[0].getDerivativeX()));
                    derivatives[1] = ((float)(this.segments[0].pointY() + time * this.segments[0].getDerivativeY()));
                }
                return;
            }
            if (time > this.segments[(this.segments.length - 1)].end)
            {
                double last = this.segments[(this.segments.length - 1)].end;
                double offset = time - last;
                if (this.segments[(this.segments.length - 1)].linear)
                {
                    derivatives[0] = ((float)(this.segments[(this.segments.length - 1)].interpolateA(last) + offset * this.segments[(this.segments.length - 1)].getX(last)));
                    derivatives[1] = ((float)(this.segments[(this.segments.length - 1)].interpolateB(last) + offset * this.segments[(this.segments.length - 1)].getY(last)));
                }
                else
                {
                    // As in evaluateDerivatives, the clamped fraction makes this the angle at the
                    // end point.
                    this.segments[(this.segments.length - 1)].computeAngle(time);
                    derivatives[0] = ((float)(this.segments[(this.segments.length - 1)].pointX() + offset * this.segments[(this.segments.length - 1)].getDerivativeX()));
                    derivatives[1] = ((float)(this.segments[(this.segments.length - 1)].pointY() + offset * this.segments[(this.segments.length - 1)].getDerivativeY()));
                }
                return;
            }
        }
        else
        {
            if (time < this.segments[0].start)
            {
                time = this.segments[0].start;
            }
            else if (time > this.segments[(this.segments.length - 1)].end)
            {
                time = this.segments[(this.segments.length - 1)].end;
            }
        }
        for (int i = 0; i < this.segments.length; i++)
        {
            if (time <= this.segments[i].end)
            {
                if (this.segments[i].linear)
                {
                    derivatives[0] = ((float)this.segments[i].interpolateA(time));
                    derivatives[1] = ((float)this.segments[i].interpolateB(time));
                }
                else
                {
                    this.segments[i].computeAngle(time);

                    derivatives[0] = ((float)this.segments[i].pointX());
                    derivatives[1] = ((float)this.segments[i].pointY());
                }
                return;
            }
        }
    }

    /**
     * Returns velocity, not position: the time is pinned to the knot range, then a straight
     * segment gives its constant rate per unit time and an arc gives its constant-speed tangent
     * component. Example: x from 0 to 10 over times 0 to 2 gives 5 for any time, including times
     * outside the range.
     */
    @Override
    public double evaluateUnclamped(double time, int axis)
    {
        if (time < this.segments[0].start)
        {
            time = this.segments[0].start;
        }
        if (time > this.segments[(this.segments.length - 1)].end)
        {
            time = this.segments[(this.segments.length - 1)].end;
        }
        for (int i = 0; i < this.segments.length; i++)
        {
            if (time <= this.segments[i].end)
            {
                if (this.segments[i].linear)
                {
                    if (axis == 0)
                    {
                        return this.segments[i].getX(time);
                    }
                    return this.segments[i].getY(time);
                }

                this.segments[i].computeAngle(time);
                if (axis == 0)
                {
                    return this.segments[i].getDerivativeX();
                }
                return this.segments[i].getDerivativeY();
            }
        }

        return Double.NaN;
    }

    /**
     * Writes both velocity components, the values evaluateUnclamped gives for axes 0 and 1, into
     * derivatives[0] and derivatives[1].
     */
    @Override
    public void evaluateUnclampedDerivatives(double time, double[] derivatives)
    {
        if (time < this.segments[0].start)
        {
            time = this.segments[0].start;
        }
        else if (time > this.segments[(this.segments.length - 1)].end)
        {
            time = this.segments[(this.segments.length - 1)].end;
        }

        for (int i = 0; i < this.segments.length; i++)
        {
            if (time <= this.segments[i].end)
            {
                if (this.segments[i].linear)
                {
                    derivatives[0] = this.segments[i].getX(time);
                    derivatives[1] = this.segments[i].getY(time);
                }
                else
                {
                    this.segments[i].computeAngle(time);

                    derivatives[0] = this.segments[i].getDerivativeX();
                    derivatives[1] = this.segments[i].getDerivativeY();
                }
                return;
            }
        }
    }

    /**
     * Returns the array passed to the constructor, not a copy; changing it changes what callers
     * see but not the segments already built.
     */
    @Override
    public double[] getKnots()
    {
        return this.knots;
    }

    /**
     * One span of the path, holding either an Edge for a straight line or a Curve for a
     * quarter-ellipse arc; linear says which, and only that one is set.
     */
    private static class Segment
    {
        /**
         * Path length divided by duration, the constant speed at which the segment is travelled.
         */
        double lengthScale;
        Segment.Curve curve;
        Segment.Edge edge;
        boolean linear = false;
        /**
         * True for mode 1; such arcs run the angle from 90 degrees down to 0 as time rises.
         */
        boolean reversed;
        double start;
        double end;
        /**
         * Multiplying elapsed time by this gives a 0..1 fraction of the segment; it requires end
         * greater than start.
         */
        double invWidth;
        /**
         * A scratch table shared by all segments and overwritten by each buildTable call; its 91
         * entries sample the quarter turn in 1-degree steps.
         */
        private static double[] arcLengths = new double[91];

        Segment(int type, double start, double end, double xBegin, double yBegin, double xEnd, double yEnd)
        {
            this.edge = new Segment.Edge();
            this.reversed = (type == 1);
            this.start = start;
            this.end = end;
            this.invWidth = (1.0D / (end - start));
            if (3 == type)
            {
                this.linear = true;
            }
            double dx = xEnd - xBegin;
            double dy = yEnd - yBegin;
            // A line replaces the arc when the mode asks for one or when either extent is under
            // 0.001, since a quarter ellipse with near-zero width or height is a line. Example:
            // (0, 0) to (5, 0.0005) becomes straight.
            if ((this.linear) || (Math.abs(dx) < 0.001D) || (Math.abs(dy) < 0.001D))
            {
                this.linear = true;
                this.edge.x1 = xBegin;
                this.edge.x2 = xEnd;
                this.edge.y1 = yBegin;
                this.edge.y2 = yEnd;
                this.edge.totalLength = Math.hypot(dy, dx);
                this.lengthScale = (this.edge.totalLength * this.invWidth);
                // Rates per unit time, used as a straight segment's velocity and for the extension
                // beyond the knots.
                this.edge.linearX = (dx / (this.end - this.start));
                this.edge.linearY = (dy / (this.end - this.start));
            }
            else
            {
                this.curve = new Segment.Curve();
                // The base and the signed scales place the ellipse so that angle 0 maps to one
                // endpoint and 90 degrees to the other. Example, not reversed, from (0, 0) to (10,
                // 5): scaleX is 10, scaleY -5 and the base (0, 5), so angle 0 gives (0, 0) and 90
                // degrees gives (10, 5); reversed, angle 0 gives (10, 5).
                boolean d = this.reversed;
                this.curve.scaleX = (dx * (d ? -1 : 1));
                this.curve.scaleY = (dy * (d ? 1 : -1));
                this.curve.baseX = (d ? xEnd : xBegin);
                this.curve.baseY = (d ? yBegin : yEnd);
                buildTable(xBegin, yBegin, xEnd, yEnd);
                this.lengthScale = (this.curve.totalLength * this.invWidth);
            }
        }

        // Builds a lookup table from normalized arc length to the quarter-ellipse angle fraction.
        private void buildTable(double x1, double y1, double x2, double y2)
        {
            // Sums chord lengths between 91 points on the quarter ellipse, so arcLengths[i] is the
            // distance covered by angle i degrees, then divides by the total to get fractions from
            // 0 to 1; the total is never zero because arcs have both extents at least 0.001.
            double sumDiff = 0.0D;
            double prevx = 0.0D;
            double prevy = 0.0D;
            double width = x2 - x1;
            double height = y1 - y2;
            for (int i = 0; i < arcLengths.length; i++)
            {
                double angle = Math.toRadians(i * 90.0D / (arcLengths.length - 1));
                double x = Math.sin(angle) * width;
                double y = Math.cos(angle) * height;
                if (i > 0)
                {
                    double dx = x - prevx;
                    double dy = y - prevy;

                    sumDiff += Math.hypot(dx, dy);
                    arcLengths[i] = sumDiff;
                }
                prevx = x;
                prevy = y;
            }
            this.curve.totalLength = sumDiff;
            for (int i = 0; i < arcLengths.length; i++)
            {
                arcLengths[i] /= sumDiff;
            }
            // Inverts the sampled curve: for each of 101 evenly spaced length fractions s,
            // binarySearch finds where s falls in arcLengths, and interpolating between the two
            // neighbours gives the angle fraction. Example: if s 0.5 lies between arcLengths[44] =
            // 0.49 and arcLengths[45] = 0.51, tt is 0.5 and the angle fraction is 44.5 / 90, about
            // 0.494.
            this.curve.table = new double[101];
            for (int i = 0; i < this.curve.table.length; i++)
            {
                double s = i * 1.0D / (this.curve.table.length - 1);
                int ix = Arrays.binarySearch(arcLengths, s);
                if (ix >= 0)
                {
                    this.curve.table[i] = ((double) ix / (arcLengths.length - 1));
                }
                else if (ix == -1)
                {
                    this.curve.table[i] = 0.0D;
                }
                else
                {
                    // A negative search result encodes the insertion point as -(point) - 1, so -ix
                    // - 2 is the last entry below s; the final entry is exactly 1 and s never
                    // exceeds it, so ix + 1 stays in range.
                    ix = -ix - 2;
                    double tt = (s - arcLengths[ix]) / (arcLengths[(ix + 1)] - arcLengths[ix]);
                    tt = (ix + tt) / (arcLengths.length - 1);
                    this.curve.table[i] = tt;
                }
            }
        }

        /**
         * The argument is ignored; on a straight segment this returns its constant x rate, the
         * only case in which the evaluate methods call it.
         */
        public double getX(double x)
        {
            return this.linear ? this.edge.linearX : this.curve.baseX;
        }

        public double getY(double y)
        {
            return this.linear ? this.edge.linearY : this.curve.baseY;
        }

        /**
         * The straight-line x at a given time, from the stored endpoints. Example: x from 0 to 10
         * over times 0 to 2 gives p = 0.25 and 2.5 at time 0.5; only straight segments set the
         * Edge fields read here.
         */
        public double interpolateA(double time)
        {
            double p = (time - this.start) * this.invWidth;
            return this.edge.x1 + p * (this.edge.x2 - this.edge.x1);
        }

        public double interpolateB(double time)
        {
            double p = (time - this.start) * this.invWidth;
            return this.edge.y1 + p * (this.edge.y2 - this.edge.y1);
        }

        /**
         * Differentiates the point (scaleX sin a, scaleY cos a) with respect to the angle, giving
         * (scaleX cos a, -scaleY sin a), rescales that tangent to length lengthScale and flips it
         * for reversed arcs, whose angle falls as time rises; the angle comes from the last
         * computeAngle call.
         */
        double getDerivativeX()
        {
            double dx = this.curve.scaleX * this.curve.cosAngle;
            double dy = -this.curve.scaleY * this.curve.sinAngle;
            double scale = this.lengthScale / Math.hypot(dx, dy);
            return (this.reversed ? -dx : dx) * scale;
        }

        double getDerivativeY()
        {
            double dx = this.curve.scaleX * this.curve.cosAngle;
            double dy = -this.curve.scaleY * this.curve.sinAngle;
            double scale = this.lengthScale / Math.hypot(dx, dy);
            return (this.reversed ? -dy : dy) * scale;
        }

        /**
         * The position on the arc at the angle set by the last computeAngle call.
         */
        double pointX()
        {
            return this.curve.baseX + this.curve.scaleX * this.curve.sinAngle;
        }

        double pointY()
        {
            return this.curve.baseY + this.curve.scaleY * this.curve.cosAngle;
        }

        /**
         * Maps a 0..1 length fraction to a 0..1 angle fraction, clamping values outside the range
         * to the ends and interpolating between the 101 table entries. Example: 0.255 gives pos
         * 25.5, halfway between table[25] and table[26]; the clamp keeps ipos + 1 inside the
         * table.
         */
        double lookupTable(double percent)
        {
            if (percent <= 0.0D)
            {
                return 0.0D;
            }
            if (percent >= 1.0D)
            {
                return 1.0D;
            }
            double pos = percent * (this.curve.table.length - 1);
            int ipos = (int)pos;
            double mod = pos - ipos;
            double v1 = this.curve.table[ipos];
            double v2 = this.curve.table[(ipos + 1)];
            return v1 + mod * (v2 - v1);
        }

        /**
         * The time fraction is measured from start, or from end for reversed arcs, passed through
         * the table so that equal time steps cover equal arc length, and scaled by pi/2 to an
         * angle from 0 to 90 degrees. Example: a reversed segment from 0 to 2 uses (2 - 0.5) / 2 =
         * 0.75 at time 0.5.
         */
        void computeAngle(double time)
        {
            double x = 0.0D;
            if (this.reversed)
            {
                x = this.end - time;
            }
            else
            {
                x = time - this.start;
            }
            x = lookupTable(x * this.invWidth) * 1.5707963267948966D;
            this.curve.sinAngle = Math.sin(x);
            this.curve.cosAngle = Math.cos(x);
        }

        static class Edge
        {
            double x1;
            double x2;
            double y1;
            double y2;
            double linearX;
            double linearY;
            double totalLength;
        }

        static class Curve
        {
            double[] table;
            double scaleX;
            double scaleY;
            double baseY;
            double baseX;
            double cosAngle;
            double sinAngle;
            double totalLength;
        }
    }
}
