/*
 * Draws a list of items as a wheel turned by dragging; unlike the library's WheelView it has no
 * fling or smooth settling, so the wheel moves only with the finger and on release jumps straight
 * to the nearest item.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for zyyoona7 WheelView 1.x {@code WheelView}: a View holding a list of items (shown by toString), the
 * selected one in the middle row; dragging turns the wheel, and when it comes to rest on another item the
 * OnItemSelectedListener is told.
 */
public class WheelView<T> extends View {

    private final List<T> mData = new ArrayList<>();
    private int mSelectedPosition;
    private int mDownPosition;
    private float mScrollOffset;
    private float mLastY;
    private int mVisibleItems = 5;
    private float mLineSpacing;
    private boolean mCurved = true;
    private boolean mShowDivider;
    private boolean mDrawSelectedRect;
    private int mSelectedRectColor;
    private int mNormalColor = Color.DKGRAY;
    private int mSelectedColor = Color.BLACK;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener<T> mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        mLineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    /** Told when the wheel comes to rest on another item. */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mListener = listener;
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, mData.size() - 1));
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        if (position >= 0 && position < mData.size()) {
            mSelectedPosition = position;
            mScrollOffset = 0;
            invalidate();
        }
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /** The item in the middle row, or null while the wheel holds none. */
    public T getSelectedItemData() {
        return mData.isEmpty() ? null : mData.get(mSelectedPosition);
    }

    /** Stops a running drag on the nearest item, telling the listener if that is another one. */
    public void forceFinishScroll() {
        mScrollOffset = 0;
        invalidate();
        if (mSelectedPosition != mDownPosition && mListener != null && !mData.isEmpty()) {
            mListener.onItemSelected(this, mData.get(mSelectedPosition), mSelectedPosition);
        }
        mDownPosition = mSelectedPosition;
    }

    public void setTextSize(float textSize, boolean isSp) {
        mPaint.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()) : textSize);
        requestLayout();
        invalidate();
    }

    /** Space above and below each item's text. */
    public void setLineSpacing(float lineSpacing, boolean isDp) {
        mLineSpacing = isDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineSpacing,
                getResources().getDisplayMetrics()) : lineSpacing;
        requestLayout();
        invalidate();
    }

    /** Curved: items shrink and fade away from the middle row. */
    public void setCurved(boolean curved) {
        mCurved = curved;
        invalidate();
    }

    public void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
        invalidate();
    }

    public void setDrawSelectedRect(boolean drawSelectedRect) {
        mDrawSelectedRect = drawSelectedRect;
        invalidate();
    }

    public void setSelectedRectColor(int color) {
        mSelectedRectColor = color;
        invalidate();
    }

    /** Rows shown at once, made odd so one sits in the middle. */
    public void setVisibleItems(int visibleItems) {
        mVisibleItems = visibleItems % 2 == 0 ? visibleItems + 1 : visibleItems;
        requestLayout();
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent + 2 * mLineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (T item : mData) {
            widest = Math.max(widest, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * mVisibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2;
        if (mDrawSelectedRect) {
            mPaint.setColor(mSelectedRectColor);
            canvas.drawRect(0, top, getWidth(), top + itemHeight, mPaint);
        }
        if (mShowDivider) {
            mPaint.setColor(mNormalColor);
            canvas.drawLine(0, top, getWidth(), top, mPaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mPaint);
        }
        float textSize = mPaint.getTextSize();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int half = mVisibleItems / 2 + 1;
        for (int i = mSelectedPosition - half; i <= mSelectedPosition + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float rowCenter = centerY + (i - mSelectedPosition) * itemHeight + mScrollOffset;
            float distance = Math.abs(rowCenter - centerY) / itemHeight;
            mPaint.setColor(distance < 0.5f ? mSelectedColor : mNormalColor);
            // Curved here only shrinks the text by a tenth per row of distance, down to half (a
            // row two away is drawn at 0.8 of the size); the library's curved mode draws the rows
            // turned on a 3D cylinder.
            if (mCurved) {
                mPaint.setTextSize(textSize * Math.max(0.5f, 1 - distance * 0.1f));
            }
            canvas.drawText(String.valueOf(mData.get(i)), getWidth() / 2f, rowCenter - (fm.ascent + fm.descent) / 2, mPaint);
            mPaint.setTextSize(textSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownPosition = mSelectedPosition;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float itemHeight = itemHeight();
                while (mScrollOffset > itemHeight / 2 && mSelectedPosition > 0) {
                    mSelectedPosition--;
                    mScrollOffset -= itemHeight;
                }
                while (mScrollOffset < -itemHeight / 2 && mSelectedPosition < mData.size() - 1) {
                    mSelectedPosition++;
                    mScrollOffset += itemHeight;
                }
                mScrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mScrollOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                forceFinishScroll();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
