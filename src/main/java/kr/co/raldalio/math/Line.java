package kr.co.raldalio.math;

import android.graphics.Point;

/** A line segment between two points. */
public class Line {

    private final Point start;
    private final Point end;

    public Line(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    /** Whether this segment and the other properly cross (each one's ends lie on both sides of the other). */
    public boolean lineCrossing(Line other) {
        long d1 = side(other.start, other.end, start);
        long d2 = side(other.start, other.end, end);
        long d3 = side(start, end, other.start);
        long d4 = side(start, end, other.end);
        return d1 * d2 < 0 && d3 * d4 < 0;
    }

    private static long side(Point a, Point b, Point p) {
        return Long.signum((long) (b.x - a.x) * (p.y - a.y) - (long) (b.y - a.y) * (p.x - a.x));
    }
}
