/*
 * Holds the editable quadrilateral drawn over an ABImageView: four corners stored in bitmap pixels
 * and shown as handles in view pixels. ratioX and ratioY, fixed at construction from the parent's
 * viewRect and bitmap size, convert between the two spaces. computeLayout turns the corners into
 * square hit boxes whose centers are the drawn handle positions. While controllable, touch events
 * pick a handle on down, move it on each move through handleMotion, and reorder the corners on up
 * through update. onDraw dims the area outside the quad and then draws the handles and the edges,
 * coloring the edges by the isRectangle angle test.
 */
package kr.co.raldalio.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import kr.co.raldalio.math.Line;
import kr.co.raldalio.utils.ABUtils;
import kr.co.evronor.lib.magicidr.helper.UICustomHelper;

public class PointControlView {
    /**
     * Handle codes returned by checkHit and kept in motionEdge; GROW_NONE means no handle is
     * grabbed.
     */
    private static final int GROW_LEFT_BOTTOM_POINT = 104;
    private static final int GROW_LEFT_TOP_POINT = 101;
    private static final int GROW_NONE = 100;
    private static final int GROW_RIGHT_BOTTOM_POINT = 103;
    private static final int GROW_RIGHT_TOP_POINT = 102;
    public static final int HANDLE_RADIUS_DP = 18;
    private static final int LINE_DP = 2;
    /**
     * Half-width of each handle hit box in raw pixels, not dp, so every box is 100 by 100 pixels.
     */
    private static final int PADDING = 50;
    private final Paint backgroundPaint = new Paint();
    private boolean controllable;
    private int backgroundColor;
    private Bitmap bitmap;
    private int[] corners;
    private RectF drawRect;
    private float handleRadius;
    private RectF leftBottomRect = new RectF();
    private RectF leftTopRect = new RectF();
    private final Paint linePaint = new Paint();
    private int lineColor;
    private ABImageView parent;
    private int pointColor;
    private final Paint pointPaint = new Paint();
    private RectF rightBottomRect = new RectF();
    private RectF rightTopRect = new RectF();
    private float ratioX;
    private float ratioY;
    /**
     * Handle grabbed by the current gesture, or GROW_NONE.
     */
    private int motionEdge;
    /**
     * Pointer that grabbed the handle; moves reported for other pointers are ignored.
     */
    private int validPointerId;

    public PointControlView(ABImageView img) {
        this.parent = img;
        this.backgroundColor = UICustomHelper.getInstance().getBackgroundColor();
        this.pointColor = UICustomHelper.getInstance().getPointColor();
        this.lineColor = UICustomHelper.getInstance().getLineColor();
        this.bitmap = img.getBitmap();
        this.corners = img.getCorners();
        this.drawRect = img.getViewRect();
        init();
    }

    /**
     * Tests the boxes in a fixed order: top-left, top-right, bottom-right, bottom-left. When
     * corners lie within 100 pixels of each other the boxes overlap and the first match wins.
     * Coordinates are truncated to whole pixels before testing.
     */
    private int checkHit(float x, float y) {
        if (this.leftTopRect.contains((float) ((int) x), (float) ((int) y))) {
            return 101;
        }
        if (this.rightTopRect.contains((float) ((int) x), (float) ((int) y))) {
            return GROW_RIGHT_TOP_POINT;
        }
        if (this.rightBottomRect.contains((float) ((int) x), (float) ((int) y))) {
            return GROW_RIGHT_BOTTOM_POINT;
        }
        if (this.leftBottomRect.contains((float) ((int) x), (float) ((int) y))) {
            return GROW_LEFT_BOTTOM_POINT;
        }
        return 100;
    }

    /**
     * Must run after any change to corners, since drawing, hit tests and isRectangle read only
     * these boxes.
     */
    private void computeLayout() {
        this.leftTopRect = setVertextRect(this.corners[0], this.corners[1]);
        this.rightTopRect = setVertextRect(this.corners[2], this.corners[3]);
        this.rightBottomRect = setVertextRect(this.corners[4], this.corners[5]);
        this.leftBottomRect = setVertextRect(this.corners[6], this.corners[7]);
    }

    private void drawBackground(Canvas canvas) {
        Path path = new Path();
        path.addRect(new RectF(this.drawRect), Path.Direction.CCW);
        path.moveTo(this.leftTopRect.centerX(), this.leftTopRect.centerY());
        path.lineTo(this.rightTopRect.centerX(), this.rightTopRect.centerY());
        path.lineTo(this.rightBottomRect.centerX(), this.rightBottomRect.centerY());
        path.lineTo(this.leftBottomRect.centerX(), this.leftBottomRect.centerY());
        path.lineTo(this.leftTopRect.centerX(), this.leftTopRect.centerY());
        // The rectangle is added counter-clockwise and the quad is traced top-left, top-right,
        // bottom-right, bottom-left, the clockwise order. Under WINDING the two contours cancel
        // inside the quad, so only the area outside it gets the translucent fill.
        path.setFillType(Path.FillType.WINDING);
        canvas.drawPath(path, this.backgroundPaint);
    }

    private void drawLine(Canvas canvas) {
        Paint paint;
        int color;
        // Edges use the configured line color while every angle passes, and opaque red (-65536)
        // otherwise. The color is set on the shared linePaint on every draw, so it stays until the
        // next draw.
        if (isRectangle()) {
            paint = this.linePaint;
            color = this.lineColor;
        } else {
            paint = this.linePaint;
            color = -65536;
        }
        paint.setColor(color);
        Path path = new Path();
        path.moveTo(this.leftTopRect.centerX(), this.leftTopRect.centerY());
        path.lineTo(this.rightTopRect.centerX(), this.rightTopRect.centerY());
        canvas.drawPath(path, this.linePaint);
        Path path2 = new Path();
        path2.moveTo(this.rightTopRect.centerX(), this.rightTopRect.centerY());
        path2.lineTo(this.rightBottomRect.centerX(), this.rightBottomRect.centerY());
        canvas.drawPath(path2, this.linePaint);
        Path path3 = new Path();
        path3.moveTo(this.rightBottomRect.centerX(), this.rightBottomRect.centerY());
        path3.lineTo(this.leftBottomRect.centerX(), this.leftBottomRect.centerY());
        canvas.drawPath(path3, this.linePaint);
        Path path4 = new Path();
        path4.moveTo(this.leftBottomRect.centerX(), this.leftBottomRect.centerY());
        path4.lineTo(this.leftTopRect.centerX(), this.leftTopRect.centerY());
        canvas.drawPath(path4, this.linePaint);
    }

    private void drawPoint(Canvas canvas) {
        canvas.drawCircle(this.leftTopRect.centerX(), this.leftTopRect.centerY(), this.handleRadius, this.pointPaint);
        canvas.drawCircle(this.rightTopRect.centerX(), this.rightTopRect.centerY(), this.handleRadius, this.pointPaint);
        canvas.drawCircle(this.rightBottomRect.centerX(), this.rightBottomRect.centerY(), this.handleRadius, this.pointPaint);
        canvas.drawCircle(this.leftBottomRect.centerX(), this.leftBottomRect.centerY(), this.handleRadius, this.pointPaint);
    }

    /**
     * Returns the angle at O in degrees, from 0 to 180, measured between box centers. Example: A
     * at (1,0), O at (0,0) and B at (0,1) give OA 1, OB 1, AB root 2 and cosa (1+1-2)/2 = 0, so 90
     * degrees. If A or B sits on O, the division is 0 by 0 and the angle is NaN. Every comparison
     * in isRectangle is then false, so that corner counts as in range.
     */
    private double getAngle(RectF pointA, RectF pointO, RectF pointB) {
        PointF a = new PointF(pointA.centerX(), pointA.centerY());
        PointF o = new PointF(pointO.centerX(), pointO.centerY());
        PointF b = new PointF(pointB.centerX(), pointB.centerY());
        double OA = Math.sqrt((double) (((o.x - a.x) * (o.x - a.x)) + ((o.y - a.y) * (o.y - a.y))));
        double OB = Math.sqrt((double) (((o.x - b.x) * (o.x - b.x)) + ((o.y - b.y) * (o.y - b.y))));
        double AB = Math.sqrt((double) (((a.x - b.x) * (a.x - b.x)) + ((a.y - b.y) * (a.y - b.y))));
        // law of cosines: angle at O between OA and OB
        double cosa = (OA * OA + OB * OB - AB * AB) / (OA * 2.0d * OB);
        double angle = (Math.acos(cosa) * 180.0d) / 3.141592653589793d;
        if (angle < 0.0d) {
            angle += 360.0d;
        }
        return angle;
    }

    private void handleMotion(int growEdge, float x, float y) {
        // Clamps the touch into drawRect so a corner cannot leave the image.
        float x2 = x > this.drawRect.left ? x : this.drawRect.left;
        float x3 = x2 < this.drawRect.right ? x2 : this.drawRect.right;
        float y2 = y > this.drawRect.top ? y : this.drawRect.top;
        float y3 = y2 < this.drawRect.bottom ? y2 : this.drawRect.bottom;
        if (growEdge == 101) {
            // Converts back to bitmap pixels by subtracting the rect origin and dividing by the
            // ratio: with drawRect.left 20 and ratioX 0.4, touch x 220 gives (220-20)/0.4 = 500.
            // Only the grabbed corner's pair is written, into the array shared with the parent.
            this.corners[0] = Math.round((x3 - this.drawRect.left) / this.ratioX);
            this.corners[1] = Math.round((y3 - this.drawRect.top) / this.ratioY);
        } else if (growEdge == GROW_RIGHT_TOP_POINT) {
            this.corners[2] = Math.round((x3 - this.drawRect.left) / this.ratioX);
            this.corners[3] = Math.round((y3 - this.drawRect.top) / this.ratioY);
        } else if (growEdge == GROW_RIGHT_BOTTOM_POINT) {
            this.corners[4] = Math.round((x3 - this.drawRect.left) / this.ratioX);
            this.corners[5] = Math.round((y3 - this.drawRect.top) / this.ratioY);
        } else if (growEdge == GROW_LEFT_BOTTOM_POINT) {
            this.corners[6] = Math.round((x3 - this.drawRect.left) / this.ratioX);
            this.corners[7] = Math.round((y3 - this.drawRect.top) / this.ratioY);
        }
        computeLayout();
        this.parent.invalidate();
    }

    private void init() {
        // Bitmap-to-view scale: a 400-pixel-wide drawRect over a 1000-pixel-wide bitmap gives
        // ratioX 0.4.
        this.ratioX = this.drawRect.width() / ((float) this.bitmap.getWidth());
        this.ratioY = this.drawRect.height() / ((float) this.bitmap.getHeight());
        // Starts not controllable; the parent applies its own flag right after construction.
        this.controllable = false;
        float lineWidth = ABUtils.dpToPx(this.parent.getResources(), 2);
        this.backgroundPaint.setColor(this.backgroundColor);
        // setAlpha must follow setColor because setColor also replaces the alpha; 178 of 255
        // covers the outside area about 70 percent.
        this.backgroundPaint.setAlpha(178);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setAntiAlias(true);
        this.linePaint.setColor(this.lineColor);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStrokeWidth(lineWidth);
        this.pointPaint.setColor(this.pointColor);
        this.pointPaint.setStyle(Paint.Style.FILL);
        // Set after the color for the same reason; 128 of 255 makes the handles about half
        // transparent.
        this.pointPaint.setAlpha(128);
        this.pointPaint.setAntiAlias(true);
        this.handleRadius = ABUtils.dpToPx(this.parent.getResources(), 18);
        computeLayout();
    }

    private RectF setVertextRect(int x, int y) {
        // Maps a bitmap-pixel corner to view pixels, rounding the scaled offset before adding the
        // rect origin: x 500 with ratioX 0.4 and left 20 centers the box at 220, spanning 170 to
        // 270.
        float cx = ((float) Math.round(((float) x) * this.ratioX)) + this.drawRect.left;
        float cy = ((float) Math.round(((float) y) * this.ratioY)) + this.drawRect.top;
        return new RectF(cx - ((float) PADDING), cy - ((float) PADDING), cx + ((float) PADDING), cy + ((float) PADDING));
    }

    // Reorders the corners so that the quadrilateral edges do not cross
    private void update() {
        Point topLeft = new Point(this.corners[0], this.corners[1]);
        Point topRight = new Point(this.corners[2], this.corners[3]);
        Point bottomRight = new Point(this.corners[4], this.corners[5]);
        Point bottomLeft = new Point(this.corners[6], this.corners[7]);
        Point[] vertexs = {topLeft, topRight, bottomRight, bottomLeft};
        // Sorts the four points by x in ascending order with pairwise swaps; the next loop orders
        // each pair by y. Afterward, vertexs[0] and [1] are the two leftmost points, upper first,
        // and [2] and [3] the two rightmost, upper first.
        for (int i = 0; i < 4; i++) {
            for (int j = i; j < 4; j++) {
                if (vertexs[i].x > vertexs[j].x) {
                    Point temp = vertexs[i];
                    vertexs[i] = vertexs[j];
                    vertexs[j] = temp;
                }
            }
        }
        for (int i = 0; i < 4; i += 2) {
            if (vertexs[i].y > vertexs[i + 1].y) {
                Point temp = vertexs[i];
                vertexs[i] = vertexs[i + 1];
                vertexs[i + 1] = temp;
            }
        }
        // one is upper-left, two lower-left, three upper-right and four lower-right; l1 and l2 are
        // the left and right edges, l3 and l4 the top and bottom edges.
        Point one = vertexs[0];
        Point two = vertexs[1];
        Point three = vertexs[2];
        Point four = vertexs[3];
        Line l1 = new Line(one, two);
        Line l2 = new Line(three, four);
        Line l3 = new Line(one, three);
        Line l4 = new Line(two, four);
        // When Line reports the left and right edges crossing, or the top and bottom edges, one
        // pair of points is swapped. Which pair depends on motionEdge as it stands at the time of
        // the call.
        if (l1.lineCrossing(l2)) {
            if (this.motionEdge == 101 || this.motionEdge == GROW_RIGHT_TOP_POINT) {
                Point temp = one;
                one = three;
                three = temp;
            } else {
                Point temp = two;
                two = four;
                four = temp;
            }
        }
        if (l3.lineCrossing(l4)) {
            if (this.motionEdge == 101 || this.motionEdge == GROW_LEFT_BOTTOM_POINT) {
                Point temp = two;
                two = one;
                one = temp;
            } else {
                Point temp = three;
                three = four;
                four = temp;
            }
        }
        // Writes back clockwise from top-left (one, three, four, two), the slot order
        // computeLayout reads.
        this.corners[0] = one.x;
        this.corners[1] = one.y;
        this.corners[2] = three.x;
        this.corners[3] = three.y;
        this.corners[4] = four.x;
        this.corners[5] = four.y;
        this.corners[6] = two.x;
        this.corners[7] = two.y;
        computeLayout();
        this.parent.invalidate();
    }

    // Every corner angle has to lie between 30 and 150 degrees
    public boolean isRectangle() {
        // Each angle is taken at one corner, between its two neighbors around the quad.
        double leftTopAngle = getAngle(this.rightTopRect, this.leftTopRect, this.leftBottomRect);
        double rightTopAngle = getAngle(this.rightBottomRect, this.rightTopRect, this.leftTopRect);
        double rightBottomAngle = getAngle(this.rightTopRect, this.rightBottomRect, this.leftBottomRect);
        double leftBottomAngle = getAngle(this.rightBottomRect, this.leftBottomRect, this.leftTopRect);
        boolean z = false;
        if (!(leftTopAngle < 30.0d) && !(leftTopAngle > 150.0d) && !(rightTopAngle < 30.0d) && !(rightTopAngle > 150.0d)
                && !(rightBottomAngle < 30.0d) && !(rightBottomAngle > 150.0d) && !(leftBottomAngle < 30.0d)
                && !(leftBottomAngle > 150.0d)) {
            z = true;
        }
        return z;
    }

    protected void onDraw(Canvas canvas) {
        // Drawn in this order so the handles sit above the dimming and the edges above the
        // handles.
        canvas.save();
        drawBackground(canvas);
        drawPoint(canvas);
        drawLine(canvas);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!this.controllable) {
            return false;
        }
        // Does nothing while not controllable. The raw codes are MotionEvent down (0), up (1) and
        // move (2). Only a move that drags a handle returns true; the parent uses the false
        // results to hide the magnifier.
        switch (event.getAction()) {
            case 0:
                this.motionEdge = checkHit(event.getX(), event.getY());
                if (this.motionEdge != 100) {
                    this.validPointerId = event.getPointerId(event.getActionIndex());
                    break;
                }
                break;
            case 1:
                // Clears the grab before reordering; update runs on every up, even when no handle
                // was grabbed.
                this.motionEdge = 100;
                update();
                break;
            case 2:
                // Moves a handle only while one is grabbed and the pointer at the action index is
                // the one that grabbed it.
                if (this.motionEdge != 100 && event.getPointerId(event.getActionIndex()) == this.validPointerId) {
                    handleMotion(this.motionEdge, event.getX(), event.getY());
                    return true;
                }
        }
        return false;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public void setCorners(int[] corners) {
        // Adopts the caller's array without copying, so later drags write into it; the ratios stay
        // as computed at construction.
        this.corners = corners;
        computeLayout();
    }
}
