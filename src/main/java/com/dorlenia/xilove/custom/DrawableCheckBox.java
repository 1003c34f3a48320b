/*
 * Check box whose four compound drawables are shown at sizes taken from XML attributes instead of
 * their intrinsic sizes. The constructor reads the sizes and drawables from the DrawableTextView
 * styleable, and the public setters only replace the stored drawables. Each onDraw passes the
 * stored drawables through the overridden setCompoundDrawablesWithIntrinsicBounds, which applies
 * the sizes. A drawable changed through a setter therefore appears only when the view next draws.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dorlenia.xilove.R;

/**
 * 功能模块说明：设置checkbox的drawable的大小以及显示的位置的自定义类
 */

/*
* 可通过属性对checkbox的左上右下四个drawable的宽高进行设置，并可通过所提供的接口设置drawable
* */
public class DrawableCheckBox extends AppCompatCheckBox {
    private Drawable topDrawable,leftDrawable,rightDrawable,bottomDrawable;
    private int topWidth,topHeight;
    private int rightWidth,rightHeight;
    private int leftWidth,leftHeight;
    private int bottomWidth,bottomHeight;
    public DrawableCheckBox(Context context) {
        this(context, null);
    }

    public DrawableCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        // Sizes are truncated to whole pixels; a missing attribute leaves 0, which gives that
        // drawable empty bounds.
        topWidth = (int) typedArray.getDimension(11, 0);
        topHeight = (int) typedArray.getDimension(10, 0);
        leftWidth = (int) typedArray.getDimension(5, 0);
        leftHeight = (int) typedArray.getDimension(4, 0);
        rightWidth = (int) typedArray.getDimension(8, 0);
        rightHeight = (int) typedArray.getDimension(7, 0);
        bottomWidth = (int) typedArray.getDimension(2, 0);
        bottomHeight = (int) typedArray.getDimension(1, 0);

        topDrawable = typedArray.getDrawable(9);
        leftDrawable = typedArray.getDrawable(3);
        rightDrawable = typedArray.getDrawable(6);
        bottomDrawable = typedArray.getDrawable(0);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplies the stored drawables and their sizes on every draw, which is where values from
        // the setters below are picked up.
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    public void setBottomDrawable(Drawable bottomDrawable) {
        this.bottomDrawable = bottomDrawable;
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Intrinsic sizes are ignored: each non-null drawable gets bounds from (0,0) to its
        // attribute size, so leftWidth 24 and leftHeight 24 give (0,0,24,24). Null sides are
        // passed on as null and show nothing.
        if (left != null) left.setBounds(0, 0, leftWidth, leftHeight);
        if (top != null) top.setBounds(0, 0, topWidth, topHeight);
        if (right != null)  right.setBounds(0, 0, rightWidth, rightHeight);
        if (bottom != null) bottom.setBounds(0, 0, bottomWidth, bottomHeight);
        setCompoundDrawables(left, top, right, bottom);
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
    }

    public void setTopDrawable(Drawable topDrawable) {
        this.topDrawable = topDrawable;
    }
}
