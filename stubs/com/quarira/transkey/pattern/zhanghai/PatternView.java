// Stand-in for the keypad SDK's pattern view (not available here): a plain 3x3 pattern view that
// reports each cell drawn through A(cell) and clears through H(); E() clears the drawing only.
// Its colour fields keep the SDK's names (i, F regular and line; I, n path; p talk-back).
package com.quarira.transkey.pattern.zhanghai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternView extends View {
    protected int i = 0xFF9E9E9E;
    protected int F = 0xFF3F51B5;
    protected int I = 0xFF3F51B5;
    protected int n = 0xFF3F51B5;
    protected boolean p;
    private boolean stealth;
    private boolean inputEnabled = true;
    private DisplayMode displayMode;
    private final List<Crypto2> drawn = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInStealthMode(boolean inStealthMode) {
        stealth = inStealthMode;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public List<Crypto2> getPattern() {
        return new ArrayList<>(drawn);
    }

    /** A cell was added to the pattern. */
    public void A(Crypto2 cell) {
        drawn.add(cell);
        invalidate();
    }

    /** The pattern was cleared. */
    public void H() {
        E();
    }

    /** Clears the drawing. */
    public void E() {
        drawn.clear();
        displayMode = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            H();
        }
        if (getWidth() > 0 && getHeight() > 0) {
            int col = Math.min(2, (int) (event.getX() * 3 / getWidth()));
            int row = Math.min(2, (int) (event.getY() * 3 / getHeight()));
            int index = row * 3 + col;
            boolean seen = false;
            for (Crypto2 cell : drawn) {
                seen |= cell.index == index;
            }
            if (!seen) {
                A(new Crypto2(index));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f;
        float h = getHeight() / 3f;
        for (int c = 0; c < 9; c++) {
            boolean on = false;
            for (Crypto2 cell : drawn) {
                on |= cell.index == c;
            }
            paint.setColor(on && !stealth ? F : i);
            canvas.drawCircle(w * (c % 3) + w / 2, h * (c / 3) + h / 2, Math.min(w, h) / 6, paint);
        }
    }
}
