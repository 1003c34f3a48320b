/*
 * Frame layout whose measured width is always the screen width in pixels, whatever the parent
 * offers; the height spec is passed through unchanged. The width is read once, when the view is
 * created.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 功能模块说明：宽度固定为屏幕宽度的布局
 */

public class MyFrameLayout1 extends FrameLayout {
    private int screenWidth;
    public MyFrameLayout1(Context context) {
        this(context, null);
    }
    public MyFrameLayout1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFrameLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY forces this width on super and so on the measure specs given to the children.
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
    }
}
