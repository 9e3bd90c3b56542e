package com.belrenix.taltefen.aeroxsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Guide circle of the finger capture screen: a ring drawn inside the view's bounds, placed and
 * pulsed by the activity over the finger position.
 */
public class FrameProcessor extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FrameProcessor(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
