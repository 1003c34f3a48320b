/*
 * Keeps its own copies of mode, line height, x offset and tab positions by overriding their
 * setters and callbacks, each of which still calls the parent first. On each scroll it blends the
 * current and next tab's span and moves the drawable's bounds there. onDraw then paints the
 * drawable in place of the parent's line.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * LinePagerIndicator that can paint a drawable (setDrawable) in place of its coloured line, over the same span.
 */
public class MyLinePagerIndicator extends LinePagerIndicator {

    private Drawable mDrawable;
    private int mMode;
    private float mLineHeight;
    private float mXOffset;
    private List<PositionData> mPositions;

    public MyLinePagerIndicator(Context context) {
        super(context);
        // Starting line height of 3 dp; setLineHeight replaces it.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        mMode = mode;
    }

    @Override
    public void setLineHeight(float lineHeight) {
        super.setLineHeight(lineHeight);
        mLineHeight = lineHeight;
    }

    @Override
    public void setXOffset(float xOffset) {
        super.setXOffset(xOffset);
        mXOffset = xOffset;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        super.onPositionDataProvide(dataList);
        mPositions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (mDrawable == null || mPositions == null || mPositions.isEmpty()) {
            return;
        }
        // Both indices are clamped into the list, so on the last tab the next tab is the same one
        // and the span stays put.
        PositionData current = mPositions.get(Math.max(0, Math.min(position, mPositions.size() - 1)));
        PositionData next = mPositions.get(Math.max(0, Math.min(position + 1, mPositions.size() - 1)));
        boolean wrap = mMode == MODE_WRAP_CONTENT;
        // Wrap mode follows the tab's content span, other modes the whole tab. With current left
        // 100, next left 300 and offset 0.25, left is 100 + 200 × 0.25 = 150.
        float left = wrap ? current.mContentLeft + (next.mContentLeft - current.mContentLeft) * positionOffset
                : current.mLeft + (next.mLeft - current.mLeft) * positionOffset;
        float right = wrap ? current.mContentRight + (next.mContentRight - current.mContentRight) * positionOffset
                : current.mRight + (next.mRight - current.mRight) * positionOffset;
        // xOffset narrows both ends, and the drawable sits flush with the bottom edge, mLineHeight
        // tall.
        mDrawable.setBounds((int) (left + mXOffset), (int) (getHeight() - mLineHeight), (int) (right - mXOffset), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once a drawable is set, the parent's line is not drawn.
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }
}
