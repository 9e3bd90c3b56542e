/*
 * Draws a circular magnifier for ABImageView while a corner handle is being dragged. The parent
 * passes each touch together with a flag telling whether a handle moved. onTouchEvent stores the
 * position and flag and asks for a redraw. Only while the flag is set, onDraw samples a square of
 * the snapshot around the touch and paints it doubled inside a circle near the image's top-left
 * corner, with a crosshair on the center. setBitmap must come before the first zooming draw, since
 * onDraw builds a shader from that bitmap.
 */
package kr.co.raldalio.widget;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;

import kr.co.raldalio.utils.ABUtils;

public class ZoomView {
    private static final int CROSS_SIZE_DP = 30;
    private static final int CROSS_THICKNESS_DP = 1;
    private static final int OUTLINE_THICKNESS_DP = 2;
    private static final int ZOOM_SCALE = 2;
    private static final int ZOOM_VIEW_MARGIN_LR_DP = 15;
    private static final int ZOOM_VIEW_MARGIN_TB_DP = 15;
    private static final int ZOOM_VIEW_RADIUS_DP = 60;
    /**
     * Sampled in view coordinates: zoomPos is used directly as the source center, which matches
     * the parent's snapshot of its own rendering.
     */
    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    private Paint bitmapPaint;
    private Paint bgPaint;
    private float crossSize;
    private float crossThickness;
    private Paint outlinePaint;
    private ABImageView parent;
    private Matrix shaderMatrix = new Matrix();
    private boolean zooming = false;
    private PointF zoomPos = new PointF(0.0f, 0.0f);
    private float zoomViewMarginLR;
    private float zoomViewMarginTB;
    private float zoomViewRadius;
    /**
     * Read once at construction; it bounds the sampled center and anchors the circle.
     */
    private RectF viewRect;

    public ZoomView(ABImageView img) {
        this.parent = img;
        this.bitmapPaint = new Paint();
        this.outlinePaint = new Paint();
        this.bgPaint = new Paint();
        this.viewRect = this.parent.getViewRect();
        init();
    }

    private void init() {
        // All sizes are converted from dp to pixels once. The background is white (-1), so
        // transparent parts of the snapshot show white, and the outline is black (-16777216).
        Resources res = this.parent.getResources();
        this.bgPaint.setColor(-1);
        this.bgPaint.setStyle(Paint.Style.FILL);
        this.outlinePaint.setColor(-16777216);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeWidth(ABUtils.dpToPx(res, 2));
        this.zoomViewRadius = ABUtils.dpToPx(res, ZOOM_VIEW_RADIUS_DP);
        this.zoomViewMarginLR = ABUtils.dpToPx(res, 15);
        this.zoomViewMarginTB = ABUtils.dpToPx(res, 15);
        this.crossSize = ABUtils.dpToPx(res, 30);
        this.crossThickness = ABUtils.dpToPx(res, 1);
    }

    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        if (this.zooming) {
            // The shader and paint are rebuilt on every draw; CLAMP repeats edge pixels wherever
            // the sampled square runs past the bitmap.
            this.bitmapShader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.bitmapPaint = new Paint();
            this.bitmapPaint.setColor(-1);
            this.bitmapPaint.setShader(this.bitmapShader);
            // Clamps the touch into viewRect so the sampled center stays on the image even when
            // the finger strays outside.
            if (this.zoomPos.x > this.viewRect.right) {
                this.zoomPos.x = this.viewRect.right;
            }
            if (this.zoomPos.x < this.viewRect.left) {
                this.zoomPos.x = this.viewRect.left;
            }
            if (this.zoomPos.y < this.viewRect.top) {
                this.zoomPos.y = this.viewRect.top;
            }
            if (this.zoomPos.y > this.viewRect.bottom) {
                this.zoomPos.y = this.viewRect.bottom;
            }
            // The circle center is inset from viewRect's top-left by the margin plus the radius,
            // so the whole circle lies inside; both coordinates are truncated to whole pixels.
            float left = (this.viewRect.left + this.zoomViewMarginLR) + this.zoomViewRadius;
            float top = (float) ((int) ((this.viewRect.top + this.zoomViewMarginTB) + this.zoomViewRadius));
            Paint p = new Paint(1);
            p.setStyle(Paint.Style.FILL);
            p.setColor(-16711936);
            float targetX = (float) ((int) left);
            float targetY = (float) ((int) top);
            canvas.drawCircle(targetX, targetY, 20.0f, p);
            this.shaderMatrix.reset();
            // side is half the radius, so the source square is one radius wide and the destination
            // two radii wide, a 2x zoom. Example: a 120 px radius gives side 60, and a 120 px
            // source square maps onto 240 px.
            float side = ((this.zoomViewRadius * 2.0f) / 2.0f) / 2.0f;
            RectF src = new RectF(this.zoomPos.x - side, this.zoomPos.y - side, this.zoomPos.x + side, this.zoomPos.y + side);
            RectF dst = new RectF(targetX - this.zoomViewRadius, targetY - this.zoomViewRadius, targetX + this.zoomViewRadius, targetY + this.zoomViewRadius);
            this.shaderMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            // The matrix maps the source square onto the circle's bounds, so drawing the circle
            // with this paint shows that part of the bitmap enlarged.
            this.bitmapPaint.getShader().setLocalMatrix(this.shaderMatrix);
            // White fill first, then the magnified image, then the outline on top.
            canvas.drawCircle(targetX, targetY, this.zoomViewRadius, this.bgPaint);
            canvas.drawCircle(targetX, targetY, this.zoomViewRadius, this.bitmapPaint);
            canvas.drawCircle(targetX, targetY, this.zoomViewRadius, this.outlinePaint);
            Paint crossPaint = new Paint(-16777216);
            crossPaint.setStrokeWidth(this.crossThickness);
            // Each crosshair arm reaches half of crossSize from the center, marking the touched
            // point.
            float hCrossSize = this.crossSize / 2.0f;
            PointF hLeftPt = new PointF(targetX - hCrossSize, targetY);
            PointF hRightPt = new PointF(hCrossSize + targetX, targetY);
            PointF vTopPt = new PointF(targetX, targetY - hCrossSize);
            PointF vBottomPt = new PointF(targetX, hCrossSize + targetY);
            canvas.drawLine(hLeftPt.x, hLeftPt.y, hRightPt.x, hRightPt.y, crossPaint);
            canvas.drawLine(vTopPt.x, vTopPt.y, vBottomPt.x, vBottomPt.y, crossPaint);
        }
    }

    public void onTouchEvent(MotionEvent event, boolean zooming) {
        // Called for every touch the parent passes on; invalidating the parent redraws it, and the
        // parent's onDraw calls onDraw here.
        this.zoomPos.set(event.getX(), event.getY());
        this.zooming = zooming;
        this.parent.invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
