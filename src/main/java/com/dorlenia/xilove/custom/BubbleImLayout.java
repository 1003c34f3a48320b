/*
 * Draws a filled speech bubble behind this FrameLayout's children: a rounded rectangle with a
 * triangular arrow on the left or right edge. Style attributes set the color, corner radius, arrow
 * width, arrow depth (arrowOffset) and arrow position (arrowShift). onSizeChanged places the four
 * corner-arc rectangles, inset by arrowOffset on the arrow side. dispatchDraw then traces the
 * outline through them and draws the children on top.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorlenia.xilove.R;

public class BubbleImLayout extends FrameLayout{

    private Paint paint;

    private float cornerDiameter;
    /**
     * Cached by onSizeChanged for dispatchDraw. Both stay 0 until the first layout.
     */
    private int width;
    private int height;
    private boolean drawEnabled = true;

    /**
     * Bounding squares of the four corner arcs, each cornerDiameter wide. onSizeChanged places
     * them and dispatchDraw only reads them.
     */
    private RectF cornerTopLeft;
    private RectF cornerBottomLeft;
    private RectF cornerTopRight;
    private RectF cornerBottomRight;

    private int bubbleColor;
    private float radius;
    /**
     * arrowWidth is the arrow's base length along the edge. arrowOffset is how far its tip sticks
     * out past the body. arrowShift is the gap between the top corner arc and the arrow's base.
     */
    private float arrowWidth;
    private float arrowOffset;
    private float arrowShift;

    // 0为箭头在左侧，其他为右侧
    private int arrowDirection;

    public BubbleImLayout(Context context) {
        this(context, null);
    }

    public BubbleImLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        // The default has alpha 0, so a bubble without bubbleColor draws nothing visible.
        bubbleColor = attributes.getColor(R.styleable.BubbleLayout_bubbleColor, 0x00FFFFFF);
        radius = attributes.getDimension(R.styleable.BubbleLayout_bubbleRadius, 0);
        arrowWidth = attributes.getDimension(R.styleable.BubbleLayout_bubbleArrowWidth, 0);
        arrowOffset = attributes.getDimension(R.styleable.BubbleLayout_bubbleArrowOffset, 0);
        arrowShift = attributes.getDimension(R.styleable.BubbleLayout_bubbleArrowShift, 0);
        arrowDirection = attributes.getInt(R.styleable.BubbleLayout_bubbleArrowDirection, 0);
        attributes.recycle();

        // Must come after the attributes are read, because the paint copies bubbleColor.
        initPaint();

        cornerDiameter = 2 * radius;
        cornerTopLeft = new RectF();
        cornerBottomLeft = new RectF();
        cornerTopRight = new RectF();
        cornerBottomRight = new RectF();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(bubbleColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Drawing here rather than in onDraw means the bubble is painted even when the layout has no
     * background. It is drawn before super.dispatchDraw, so the children appear on top of it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        if(drawEnabled) {
            Path bubblePath = new Path();
            if(arrowDirection == 0) {
                // Starts on the body's left edge at the foot of the top-left arc, runs clockwise
                // round the body, then comes back up the left edge to the arrow.
                bubblePath.moveTo(arrowOffset, radius);
                bubblePath.arcTo(cornerTopLeft, 180, 90);
                bubblePath.rLineTo(width - arrowOffset - cornerDiameter, 0);
                bubblePath.arcTo(cornerTopRight, -90, 90);
                bubblePath.rLineTo(0, height - cornerDiameter);
                bubblePath.arcTo(cornerBottomRight, 0, 90);
                bubblePath.rLineTo(-width + cornerDiameter + arrowOffset, 0);
                bubblePath.arcTo(cornerBottomLeft, 90, 90);
                // Goes up to the arrow's lower base point, which is arrowShift + arrowWidth +
                // radius below the top. The two lines after it meet the tip at x = 0 and then
                // return to the start point. For example, with arrowShift 10, arrowWidth 20 and
                // radius 8, the tip is at y = 28.
                bubblePath.rLineTo(0, -height + arrowShift + arrowWidth + cornerDiameter);
                bubblePath.rLineTo(-arrowOffset, -arrowWidth / 2);
                bubblePath.rLineTo(arrowOffset, -arrowWidth / 2);
            }else{
                // Mirror of the left case, traced the other way round, with the arrow tip at x =
                // width.
                bubblePath.moveTo(width - arrowOffset, radius);
                bubblePath.arcTo(cornerTopRight, 0, -90);
                bubblePath.rLineTo(-width + arrowOffset + cornerDiameter, 0);
                bubblePath.arcTo(cornerTopLeft, 270, -90);
                bubblePath.rLineTo(0, height - cornerDiameter);
                bubblePath.arcTo(cornerBottomLeft, 180, -90);
                bubblePath.rLineTo(width - arrowOffset - cornerDiameter, 0);
                bubblePath.arcTo(cornerBottomRight, 90, -90);
                bubblePath.rLineTo(0, -height + arrowShift + arrowWidth + cornerDiameter);
                bubblePath.rLineTo(arrowOffset, -arrowWidth / 2);
                bubblePath.rLineTo(-arrowOffset, -arrowWidth / 2);
            }
            bubblePath.close();
            canvas.drawPath(bubblePath, paint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if(arrowDirection == 0) {
            cornerTopLeft.left = arrowOffset;
            cornerTopLeft.top = 0;
            cornerTopLeft.right = arrowOffset + cornerDiameter;
            cornerTopLeft.bottom = cornerDiameter;

            cornerBottomLeft.left = arrowOffset;
            cornerBottomLeft.top = h - cornerDiameter;
            cornerBottomLeft.right = arrowOffset + cornerDiameter;
            cornerBottomLeft.bottom = h;

            cornerTopRight.left = w - cornerDiameter;
            cornerTopRight.top = 0;
            cornerTopRight.right = w;
            cornerTopRight.bottom = cornerDiameter;

            cornerBottomRight.left = w - cornerDiameter;
            cornerBottomRight.top = h - cornerDiameter;
            cornerBottomRight.right = w;
            cornerBottomRight.bottom = h;
        }else{
            cornerTopLeft.left = 0;
            cornerTopLeft.top = 0;
            cornerTopLeft.right = cornerDiameter;
            cornerTopLeft.bottom = cornerDiameter;

            cornerBottomLeft.left = 0;
            cornerBottomLeft.top = h - cornerDiameter;
            cornerBottomLeft.right = cornerDiameter;
            cornerBottomLeft.bottom = h;

            cornerTopRight.left = w - arrowOffset - cornerDiameter;
            cornerTopRight.top = 0;
            cornerTopRight.right = w - arrowOffset;
            cornerTopRight.bottom = cornerDiameter;

            cornerBottomRight.left = w - arrowOffset - cornerDiameter;
            cornerBottomRight.top = h - cornerDiameter;
            cornerBottomRight.right = w - arrowOffset;
            cornerBottomRight.bottom = h;
        }
    }

    /**
     * Takes effect the next time the view draws. It does not request a redraw itself.
     */
    public void setDraw(boolean enabled) {
        drawEnabled = enabled;
    }
}
