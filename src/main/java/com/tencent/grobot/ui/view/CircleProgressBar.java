/*
 * Draws a full gray ring with a green arc over it; setProgress clamps its value and redraws, and
 * reset empties the ring.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as a recording runs: progress is the seconds recorded, of
 * at most 60.
 */
public class CircleProgressBar extends View {

    private static final float MAX_PROGRESS = 60f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress = 0;

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4dp, turned into pixels with the screen density.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        // Values out of range are clamped: -5 becomes 0 and 75 becomes 60, a full ring.
        this.progress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        invalidate();
    }

    public void reset() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke, so the line is not cut off at the view's edge.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.GREEN);
        // The arc starts at -90 degrees, the top; 15 seconds sweeps 360 * 15 / 60 = 90 degrees, a
        // quarter of the ring.
        canvas.drawArc(oval, -90, 360 * progress / MAX_PROGRESS, false, paint);
    }
}
