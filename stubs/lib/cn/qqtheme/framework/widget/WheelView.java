package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the qqtheme AndroidPicker {@code WheelView}: a View holding text items, the selected one in the middle
 * row between two dividers; dragging turns the wheel (wrapping round unless cycling is disabled), and when it comes to
 * rest on another item the OnItemSelectListener is told.
 */
public class WheelView extends View {

    private final List<String> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private int mDownIndex;
    private float mScrollOffset;
    private float mLastY;
    private boolean mCycle = true;
    private int mGravity = Gravity.CENTER;
    private int mVisibleItemCount = 5;
    private int mNormalColor = Color.GRAY;
    private int mFocusColor = Color.BLACK;
    private DividerConfig mDividerConfig = new DividerConfig();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
    }

    /** Told when the wheel comes to rest on another item. */
    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /** Colour and length (ratio of the width) of the two lines around the middle row. */
    public static class DividerConfig {
        private int color = 0xFF83CDE6;
        private float ratio = 0.1f;

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int normalColor, int focusColor) {
        mNormalColor = normalColor;
        mFocusColor = focusColor;
        invalidate();
    }

    public void setCycleDisable(boolean cycleDisable) {
        mCycle = !cycleDisable;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setDividerConfig(DividerConfig config) {
        mDividerConfig = config == null ? new DividerConfig() : config;
        invalidate();
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, mItems.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            mScrollOffset = 0;
            invalidate();
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : mItems) {
            widest = Math.max(widest, mPaint.measureText(item));
        }
        setMeasuredDimension(resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * mVisibleItemCount) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mItems.size();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float inset = getWidth() * (1 - mDividerConfig.ratio) / 2;
        mPaint.setColor(mDividerConfig.color);
        canvas.drawLine(inset, centerY - itemHeight / 2, getWidth() - inset, centerY - itemHeight / 2, mPaint);
        canvas.drawLine(inset, centerY + itemHeight / 2, getWidth() - inset, centerY + itemHeight / 2, mPaint);
        int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x;
        if (horizontal == Gravity.LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (horizontal == Gravity.RIGHT) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
            x = getWidth() / 2f;
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int half = mVisibleItemCount / 2 + 1;
        for (int row = -half; row <= half && count > 0; row++) {
            int index = mSelectedIndex + row;
            if (mCycle) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float rowCenter = centerY + row * itemHeight + mScrollOffset;
            mPaint.setColor(Math.abs(rowCenter - centerY) < itemHeight / 2 ? mFocusColor : mNormalColor);
            canvas.drawText(mItems.get(index), x, rowCenter - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mItems.size();
        if (count == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownIndex = mSelectedIndex;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float itemHeight = itemHeight();
                while (mScrollOffset > itemHeight / 2 && (mCycle || mSelectedIndex > 0)) {
                    mSelectedIndex = (mSelectedIndex - 1 + count) % count;
                    mScrollOffset -= itemHeight;
                }
                while (mScrollOffset < -itemHeight / 2 && (mCycle || mSelectedIndex < count - 1)) {
                    mSelectedIndex = (mSelectedIndex + 1) % count;
                    mScrollOffset += itemHeight;
                }
                mScrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mScrollOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger snaps the wheel straight back to the middle row in this stub,
                // with no fling or settling animation like the AndroidPicker wheel has, so the
                // listener below is told within this same touch event.
                mScrollOffset = 0;
                invalidate();
                if (mSelectedIndex != mDownIndex && mListener != null) {
                    mListener.onSelected(mSelectedIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
