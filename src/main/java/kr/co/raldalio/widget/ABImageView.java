/*
 * Shows a bitmap fit-centered and, once laid out with a bitmap, draws a draggable four-corner
 * outline and a magnifier over it. Each layout recomputes viewRect, the on-screen rectangle the
 * bitmap occupies, and then builds a new PointControlView that reads the bitmap, corners and
 * viewRect from this view. The ZoomView is made only on the first layout. Touches go to the point
 * view first, and whether it moved a handle decides whether the magnifier shows. Callers must set
 * the bitmap and an eight-int corners array before layout, because the point view indexes corners
 * 0 to 7 when it is built.
 */
package kr.co.raldalio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import kr.co.raldalio.model.Size;
import kr.co.raldalio.utils.ABUtils;

@SuppressLint({"AppCompatCustomView"})
public class ABImageView extends ImageView {

    private Bitmap bitmap;
    // Kept here because each layout replaces the point view, and onLayout applies this flag to
    // each new one.
    private boolean controllable;
    // Corner coordinates in bitmap pixels as x,y pairs: top-left, top-right, bottom-right,
    // bottom-left. The point view keeps this same array and writes drags into it, so getCorners
    // returns the edited values.
    private int[] corners;
    private PointControlView pointView;
    // The bitmap's on-screen rectangle in view pixels; computeLayout replaces it with a new object
    // on each call.
    private RectF viewRect;
    private ZoomView zoomView;

    public ABImageView(Context context) {
        super(context);
        init();
    }

    public ABImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ABImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void computeLayout() {
        // Without a bitmap, the whole view counts as the image area.
        if (bitmap == null) {
            viewRect = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
            return;
        }
        Rect rViewRect = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        viewRect = ABUtils.scaleAspectFitRectInputSizeToOutputSize(new Size(this.bitmap.getWidth(), this.bitmap.getHeight()), new RectF(0.0f, 0.0f, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight()), new Size(rViewRect.width(), rViewRect.height()));
        // The helper returns a rect relative to the padded content area, so the left and top
        // padding are added to both edges of each axis to move it into view coordinates; a left
        // padding of 16 moves a 0..300 span to 16..316.
        RectF rectF = this.viewRect;
        rectF.left += (float) getPaddingLeft();
        RectF rectF2 = this.viewRect;
        rectF2.right += (float) getPaddingLeft();
        RectF rectF3 = this.viewRect;
        rectF3.top += (float) getPaddingTop();
        RectF rectF4 = this.viewRect;
        rectF4.bottom += (float) getPaddingTop();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int[] getCorners() {
        return this.corners;
    }

    public RectF getViewRect() {
        return this.viewRect;
    }

    // Needs a point view, which exists only after a layout with a bitmap set; before that, this
    // call throws NullPointerException.
    public boolean isRectangle() {
        return this.pointView.isRectangle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PointControlView pointControlView = this.pointView;
        if (pointControlView != null) {
            pointControlView.onDraw(canvas);
        }
        ZoomView zoomView = this.zoomView;
        if (zoomView != null) {
            zoomView.onDraw(canvas);
        }
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        computeLayout();
        // buildDrawingCache must run before getDrawingCache so the snapshot of this view's
        // rendering exists for the magnifier to sample.
        if (this.zoomView == null) {
            this.zoomView = new ZoomView(this);
            buildDrawingCache();
            this.zoomView.setBitmap(getDrawingCache());
        }
        // A fresh PointControlView on every layout reads the current corners and viewRect, so
        // corner handles follow size changes; controllable must be reapplied because the new
        // instance starts false.
        // No bitmap yet: PointControlView needs one to map corners, so no handles are built.
        if (this.bitmap == null) {
            return;
        }
        this.pointView = new PointControlView(this);
        this.pointView.setControllable(this.controllable);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so normal click handling still happens, and returning true keeps the
        // rest of the gesture coming here. The point view returns true only for a move that
        // dragged a handle, so the magnifier shows during a drag and hides on down and up.
        super.onTouchEvent(event);
        PointControlView pointControlView = this.pointView;
        if (pointControlView == null) {
            return false;
        }
        boolean isTouched = pointControlView.onTouchEvent(event);
        if (this.zoomView != null) {
            this.zoomView.onTouchEvent(event, isTouched);
        }
        return true;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public void setCorners(int[] corners) {
        // Before the point view exists the array is only stored and is read at the next layout;
        // after that, the point view adopts the same array and the view redraws.
        this.corners = corners;
        PointControlView pointControlView = this.pointView;
        if (pointControlView != null) {
            pointControlView.setCorners(corners);
            invalidate();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The point view copies this reference only when it is built, so a new bitmap reaches the
        // handles only at the next layout.
        this.bitmap = bm;
    }
}
