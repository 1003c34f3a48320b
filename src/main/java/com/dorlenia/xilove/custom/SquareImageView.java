/*
 * Clips an image view to a rounded rectangle and forces its height to equal its width. init reads
 * the corner radii from XML, and any corner left at zero takes the shared radius. onLayout caches
 * the laid-out size, and onDraw builds the clip path from that size and the radii before the image
 * is drawn. init must run before the first draw for any corner to be rounded.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorlenia.xilove.R;

public class SquareImageView extends androidx.appcompat.widget.AppCompatImageView {


    /**
     * Marks a corner as not set: any corner equal to it takes radius, so one corner cannot be made
     * square while radius is nonzero.
     */
    private int defaultValue = 0;

    //实际值
    private int radius;
    private int topLeft;
    private int topRight;
    private int bottomRight;
    private int bottomLeft;
    /**
     * Cached in onLayout and zero until the first layout pass.
     */
    private float width;
    private float height;

    public SquareImageView(Context context) {
        // This constructor skips init, so every radius stays zero and any clip applied in onDraw
        // is a plain rectangle.
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        // The arguments are positional indexes into the SquareImageView styleable array;
        // getDimensionPixelOffset truncates to whole pixels.
        radius = array.getDimensionPixelOffset(2, defaultValue);
        topLeft = array.getDimensionPixelOffset(1, defaultValue);
        topRight = array.getDimensionPixelOffset(4, defaultValue);
        bottomRight = array.getDimensionPixelOffset(3, defaultValue);
        bottomLeft = array.getDimensionPixelOffset(0, defaultValue);
        if (defaultValue == topLeft) {
            topLeft = radius;
        }
        if (defaultValue == topRight) {
            topRight = radius;
        }
        if (defaultValue == bottomRight) {
            bottomRight = radius;
        }
        if (defaultValue == bottomLeft) {
            bottomLeft = radius;
        }
        // The TypedArray goes back to the pool here and must not be read afterwards.
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int maxLeft = Math.max(topLeft, bottomLeft);
        int maxTop = Math.max(topRight, bottomRight);
        int maxRight = Math.max(topLeft, topRight);
        int maxBottom = Math.max(bottomLeft, bottomRight);
        // Clips only when the view is large enough for the corner curves. For example, at 200x200
        // with every corner 20, 200 >= 40 and 200 > 40 both hold, so the path is applied;
        // otherwise the image is drawn unclipped.
        boolean isWidthOverflow = width >= maxLeft + maxTop;
        boolean isHeightOverflow = height > maxRight + maxBottom;
        if (isWidthOverflow && isHeightOverflow) {
            // The path runs clockwise from the top edge, and each quadTo uses the true corner
            // point as its control point, bending that corner into a curve of the corner's size.
            Path path = new Path();
            path.moveTo(topLeft, 0);
            path.lineTo(width - topRight, 0);
            path.quadTo(width, 0, width, topRight);
            path.lineTo(width, height - bottomRight);
            path.quadTo(width, height, width - bottomRight, height);
            path.lineTo(bottomLeft, height);
            path.quadTo(0, height, 0, height - bottomLeft);
            path.lineTo(0, topLeft);
            path.quadTo(0, 0, topLeft, 0);
            canvas.clipPath(path);
        }
        // The clip has to be set before super draws the drawable, or it would have no effect on
        // the image.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the height spec with an EXACTLY spec of the width's size, so a 300 px wide slot
        // yields a 300x300 view.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }
}
