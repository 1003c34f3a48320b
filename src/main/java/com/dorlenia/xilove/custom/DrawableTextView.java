/*
 * Reads eight size attributes and four drawables once in the constructor, then applyDrawables
 * sizes each drawable and installs all four. setLeftDrawable and setTopDrawable swap one drawable
 * and rerun applyDrawables, so the new drawable takes the same attribute size as the old.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorlenia.xilove.R;

/**
 * TextView whose four compound drawables get the sizes its DrawableTextView attributes give (the TextView twin of
 * DrawableCheckBox); setLeftDrawable / setTopDrawable replace a drawable at that size.
 */
public class DrawableTextView extends AppCompatTextView {

    private Drawable topDrawable, leftDrawable, rightDrawable, bottomDrawable;
    /**
     * Final because they come only from XML; later drawables reuse these sizes.
     */
    private final int topWidth, topHeight, rightWidth, rightHeight, leftWidth, leftHeight, bottomWidth, bottomHeight;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        // getDimension returns pixels and the cast truncates; the default of 0 means "use the
        // drawable's own size" in sized.
        topWidth = (int) typedArray.getDimension(R.styleable.DrawableTextView_topWidth, 0);
        topHeight = (int) typedArray.getDimension(R.styleable.DrawableTextView_topHeight, 0);
        leftWidth = (int) typedArray.getDimension(R.styleable.DrawableTextView_leftWidth, 0);
        leftHeight = (int) typedArray.getDimension(R.styleable.DrawableTextView_leftHeight, 0);
        rightWidth = (int) typedArray.getDimension(R.styleable.DrawableTextView_rightWidth, 0);
        rightHeight = (int) typedArray.getDimension(R.styleable.DrawableTextView_rightHeight, 0);
        bottomWidth = (int) typedArray.getDimension(R.styleable.DrawableTextView_bottomWidth, 0);
        bottomHeight = (int) typedArray.getDimension(R.styleable.DrawableTextView_bottomHeight, 0);
        topDrawable = typedArray.getDrawable(R.styleable.DrawableTextView_topDrawable);
        leftDrawable = typedArray.getDrawable(R.styleable.DrawableTextView_leftDrawable);
        rightDrawable = typedArray.getDrawable(R.styleable.DrawableTextView_rightDrawable);
        bottomDrawable = typedArray.getDrawable(R.styleable.DrawableTextView_bottomDrawable);
        // Must follow every read from the typed array; reading after recycle is not allowed.
        typedArray.recycle();
        applyDrawables();
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        applyDrawables();
    }

    public void setTopDrawable(Drawable topDrawable) {
        this.topDrawable = topDrawable;
        applyDrawables();
    }

    /** Sizes each drawable (its intrinsic size where no attribute gives one) and sets them. */
    private void applyDrawables() {
        // setCompoundDrawables uses each drawable's current bounds, so sized must set bounds
        // first; a null drawable leaves that side empty.
        setCompoundDrawables(sized(leftDrawable, leftWidth, leftHeight), sized(topDrawable, topWidth, topHeight),
                sized(rightDrawable, rightWidth, rightHeight), sized(bottomDrawable, bottomWidth, bottomHeight));
    }

    private static Drawable sized(Drawable drawable, int width, int height) {
        if (drawable != null) {
            // Each axis falls back separately: a 24 px width attribute with no height gives bounds
            // 24 px wide by the drawable's intrinsic height.
            drawable.setBounds(0, 0, width > 0 ? width : drawable.getIntrinsicWidth(),
                    height > 0 ? height : drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
