package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise (progress in degrees, 0-360) with a text in its middle. */
public final class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private String text = "";

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(12f);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(12f);
        barPaint.setColor(Color.BLUE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40f);
    }

    public void setProgress(float degrees) {
        this.progress = degrees;
        postInvalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(12f, 12f, getWidth() - 12f, getHeight() - 12f);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
