/*
 * Frame layout whose height is derived from the width the parent offers, multiplied by a ratio and
 * then increased by a fixed offset; the ratio and offset both come from XML attributes.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorlenia.xilove.R;

public class MyFrameLayout2 extends FrameLayout {
    private float widthRatio, widthOffset;
    public MyFrameLayout2(Context context) {
        this(context, null);
    }

    public MyFrameLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFrameLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyFrameLayout2);
        // Defaults of ratio 1 and offset 0 make the view square.
        widthRatio = typedArray.getFloat(1, 1);
        widthOffset = typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度由宽度乘以比例再加上偏移量得到
        int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * widthRatio + widthOffset);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }
}
