package cn.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for {@code cn.bar.DoubleHeadedDragonBar}: a range bar with two thumbs between a minimum and a maximum value.
 * Above it sit its toast views: the range text from DhdBarCallBack.getMinMaxString (toast view), the low value
 * (toast view 1) over its thumb and the high value (toast view 2) over its thumb, updated as the thumbs are dragged.
 */
public class DoubleHeadedDragonBar extends View {

    private int mMinValue = 0;
    private int mMaxValue = 100;
    private float mLowFraction = 0f;
    private float mHighFraction = 1f;
    private String mMinUnit = "";
    private String mMaxUnit = "";
    private DhdBarCallBack mCallBack = new DhdBarCallBack();
    private View mToastView;
    private View mToastView1;
    private View mToastView2;
    private int mDragging = -1;
    private final float mThumbRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoubleHeadedDragonBar(Context context) {
        this(context, null);
    }

    public DoubleHeadedDragonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    /** Formats what the toast views show; the app overrides getMinMaxString. */
    public static class DhdBarCallBack {
        DoubleHeadedDragonBar bar;

        /** The range as text, each value followed by its unit. */
        public String getMinMaxString(int min, int max) {
            String minUnit = bar == null ? "" : bar.mMinUnit;
            String maxUnit = bar == null ? "" : bar.mMaxUnit;
            return min + minUnit + "-" + max + maxUnit;
        }
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        updateToasts();
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        updateToasts();
    }

    /** Units written after the low and the high value. */
    public void setUnit(String minUnit, String maxUnit) {
        mMinUnit = minUnit == null ? "" : minUnit;
        mMaxUnit = maxUnit == null ? "" : maxUnit;
        updateToasts();
    }

    public void setCallBack(DhdBarCallBack callBack) {
        mCallBack = callBack == null ? new DhdBarCallBack() : callBack;
        mCallBack.bar = this;
        updateToasts();
    }

    public void setToastView(View toastView) {
        mToastView = toastView;
        updateToasts();
    }

    public void setToastView1(View toastView) {
        mToastView1 = toastView;
        updateToasts();
    }

    public void setToastView2(View toastView) {
        mToastView2 = toastView;
        updateToasts();
    }

    private int value(float fraction) {
        return Math.round(mMinValue + (mMaxValue - mMinValue) * fraction);
    }

    private void updateToasts() {
        int low = value(mLowFraction);
        int high = value(mHighFraction);
        if (mToastView instanceof TextView) {
            ((TextView) mToastView).setText(mCallBack.getMinMaxString(low, high));
        }
        if (mToastView1 instanceof TextView) {
            ((TextView) mToastView1).setText(low + mMinUnit);
        }
        if (mToastView2 instanceof TextView) {
            ((TextView) mToastView2).setText(high + mMaxUnit);
        }
        requestLayout();
        invalidate();
    }

    private int toastHeight() {
        int height = 0;
        for (View toast : new View[]{mToastView, mToastView1, mToastView2}) {
            if (toast != null) {
                toast.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                height = Math.max(height, toast.getMeasuredHeight());
            }
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = toastHeight() + (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingRight() - mThumbRadius - trackLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop() + toastHeight();
        float cy = top + mThumbRadius;
        float lowX = trackLeft() + trackWidth() * mLowFraction;
        float highX = trackLeft() + trackWidth() * mHighFraction;
        mPaint.setStrokeWidth(mThumbRadius / 3);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(trackLeft(), cy, trackLeft() + trackWidth(), cy, mPaint);
        mPaint.setColor(0xFFFF6A8C);
        canvas.drawLine(lowX, cy, highX, cy, mPaint);
        canvas.drawCircle(lowX, cy, mThumbRadius, mPaint);
        canvas.drawCircle(highX, cy, mThumbRadius, mPaint);
        drawToast(canvas, mToastView, (lowX + highX) / 2, top);
        drawToast(canvas, mToastView1, lowX, top);
        drawToast(canvas, mToastView2, highX, top);
    }

    /** Draws a toast view centred over x, its bottom at bottom. */
    private void drawToast(Canvas canvas, View toast, float x, float bottom) {
        if (toast == null) {
            return;
        }
        toast.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
        canvas.save();
        canvas.translate(x - toast.getMeasuredWidth() / 2f, bottom - toast.getMeasuredHeight());
        toast.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float fraction = Math.max(0, Math.min(1, (event.getX() - trackLeft()) / trackWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = Math.abs(fraction - mLowFraction) <= Math.abs(fraction - mHighFraction) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    mLowFraction = Math.min(fraction, mHighFraction);
                } else if (mDragging == 1) {
                    mHighFraction = Math.max(fraction, mLowFraction);
                }
                updateToasts();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
