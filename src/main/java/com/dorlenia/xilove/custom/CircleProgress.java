/*
 * Draws one stroked arc from 12 o'clock clockwise, its sweep proportional to the current progress
 * over the maximum; each setter redraws at once.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Countdown ring: the arc covers curProgress / maxProgress of the circle.
 */
public class CircleProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMaxProgress = 100;
    private int mCurProgress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFFF5E8E);
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setCurProgress(int curProgress) {
        mCurProgress = curProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the division below; a zero or negative maximum draws nothing.
        if (mMaxProgress <= 0) {
            return;
        }
        // Pulling the oval in by half the stroke keeps the stroke inside the view instead of
        // clipped at its edges.
        float inset = mPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Progress above the maximum is capped to a full ring. With current 30 and maximum 120,
        // the sweep is 360 × 30 / 120 = 90 degrees.
        canvas.drawArc(mRect, -90, 360f * Math.min(mCurProgress, mMaxProgress) / mMaxProgress, false, mPaint);
    }
}
