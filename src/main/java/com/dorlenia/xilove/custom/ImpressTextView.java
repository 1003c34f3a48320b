/*
 * Text view that draws a rounded box in a tag colour behind its text, filled when checked and
 * outlined when not. The radius, initial checked state and colour can come from XML. setBean
 * instead takes the colour, checked state and text from an ImpressBean, and setChecked flips the
 * state and writes it back to the bound bean. onSizeChanged must run before the box is visible,
 * because it sets the rectangle that onDraw paints.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.ImpressBean;

/**
 * 功能模块说明：印象标签的组合view中的textview
 */

public class ImpressTextView extends AppCompatTextView {
    private int radius;
    private float density;
    private ImpressBean bean;
    private Paint paint;
    private RectF bounds;
    private boolean checked;
    private int colour;
    private int strokeWidth;

    public ImpressTextView(Context context) {
        this(context, null);
    }

    public ImpressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImpressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Screen density, used by dpToPx for the 1dp stroke.
        density = context.getResources().getDisplayMetrics().density;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImpressTextView);
        radius = (int) typedArray.getDimension(2, 0);
        checked = typedArray.getBoolean(0, false);
        colour = typedArray.getColor(1, 0);
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        strokeWidth = dpToPx(1);
        paint.setStrokeWidth(strokeWidth);
        // A colour of 0 leaves the paint at its default colour until setBean sets one.
        if(colour != 0) paint.setColor(colour);

        bounds = new RectF();
    }

    private int dpToPx(int dp) {
        // Adding 0.5 rounds to the nearest pixel: at density 2.75, 1dp gives 3.25, which casts to
        // 3.
        return (int)(dp * density + 0.5f);
    }

    public ImpressBean getBean() {
        return bean;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint != null) {//设定画笔的绘制类型
            if (checked) {
                paint.setStyle(Paint.Style.FILL);//实心
            } else {
                paint.setStyle(Paint.Style.STROKE);//空心
            }
        }

        // Painted before super.onDraw so the text lands on top of the box.
        canvas.drawRoundRect(bounds, radius, radius, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Inset by the stroke width on every side to keep the outline inside the view: a 100 by 40
        // view with a 3px stroke gets the box (3,3,97,37).
        bounds.top = strokeWidth;
        bounds.left = strokeWidth;
        bounds.right = w - strokeWidth;
        bounds.bottom = h - strokeWidth;
    }

    public void setBean(ImpressBean bean) {
        this.bean = bean;
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, and bean
        // must not be null here.
        colour = Color.parseColor(this.bean.getColour());
        paint.setColor(colour);
        checked = this.bean.isChecked();
        // Checked tags show white text on the filled box; unchecked tags show their text in the
        // tag colour.
        if (checked) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(colour);
        }
        this.setText(bean.getName());
    }

    public void setChecked(boolean checked) {
        // Returning early when nothing changes leaves the bound bean and the text colour
        // untouched.
        if (this.checked == checked) return;//相同则直接返回
        this.checked = checked;
        if (bean != null) bean.setChecked(checked);
        if (checked) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(colour);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
