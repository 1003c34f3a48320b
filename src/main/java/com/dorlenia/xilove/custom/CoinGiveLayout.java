/*
 * Paints a filled rounded rectangle with an optional triangular pointer below it as the backdrop
 * of a frame layout, with the children drawn on top. The constructor reads the colour, corner
 * radius and arrow size and offset from XML attributes and builds the paint. onSizeChanged then
 * sizes the rectangle, and dispatchDraw uses the stored size on every draw, so the rectangle stays
 * empty until the first size change.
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

/**
 * 功能模块说明：金币赠送
 */

/*
* 关于canvas坐标体系的原点坐标关系：
* 当执行dispatchDraw的时候，canvas原点在左上角，他的坐标之间的关系是：由上至下增长，由左到右
* 逐渐增长
* */
public class CoinGiveLayout extends FrameLayout {
    private int width,height;//控件的宽和高
    private float radiusX,radiusY;//圆角的半径x,y
    private Paint paint;
    private int color;//画笔颜色
    private RectF bounds;
    //底部箭头的宽和高，箭头下方的高度不属于圆角矩形
    private float arrowWidth,arrowHeight;
    private float arrowOffset;//箭头距控件右边的偏移量
    public CoinGiveLayout(Context context) {
        this(context, null);
    }

    public CoinGiveLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public CoinGiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //下面是对于自定义属性的读取
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoinGiveLayout);
        color = typedArray.getColor(3, 0);//获取颜色值
        radiusX = typedArray.getDimension(4, 0);//获取x轴半径
        arrowWidth = typedArray.getDimension(2, 0);//获取下面箭头的宽
        arrowHeight = typedArray.getDimension(0, 0);//获取箭头的高
        arrowOffset = typedArray.getDimension(1, 0);//获取箭头偏移量
        typedArray.recycle();

        initPaint();

        // The vertical corner radius is always twice the horizontal one, so radiusX 8px gives
        // corners 8px wide and 16px tall; no attribute sets it.
        radiusY = radiusX * 2;//获取y轴半径

        bounds = new RectF();
    }

    //画笔初始化
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);//设置画笔的颜色
        paint.setStyle(Paint.Style.FILL);//设置是实心
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the shape sits behind the children.
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);//画圆角矩形
        if (arrowHeight > 0 && arrowWidth > 0) {
            Path path = new Path();//创建路径，画三角形
            // The start is measured from the right edge: with width 400, arrowWidth 30,
            // arrowOffset 20, height 120 and arrowHeight 10 it is (350, 110). The edges then go
            // down to (350, 120) and back up to (380, 110), a right triangle whose vertical side
            // is on the left.
            path.moveTo(width - arrowWidth - arrowOffset, height - arrowHeight);//移动到指定原点
            path.rLineTo(0, arrowHeight);//画出三角形竖直的边
            path.rLineTo(arrowWidth, -arrowHeight);//画出三角形的斜边
            path.close();//将此次未封闭的形状通过直线封闭
            canvas.drawPath(path, paint);//画出这个三角形
        }

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = w;
        // The rectangle stops arrowHeight above the bottom so the arrow fills the strip below it;
        // if the view is no taller than the arrow, the bottom clamps to 0 and the rectangle is
        // empty.
        bounds.bottom = h - arrowHeight > 0 ? h-arrowHeight : 0;
    }
}
