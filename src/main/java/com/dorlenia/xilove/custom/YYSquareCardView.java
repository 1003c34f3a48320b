/*
 * A CardView that always measures square: onMeasure swaps the height spec for an exact spec equal
 * to the width's size, and the constructors only forward to the parent.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class YYSquareCardView extends CardView {

    public YYSquareCardView(Context context) {
        super(context);
    }

    public YYSquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYSquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }
}
