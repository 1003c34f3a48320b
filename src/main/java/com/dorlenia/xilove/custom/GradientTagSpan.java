/*
 * Draws a span's text as a pill: a rounded rectangle filled with a horizontal gradient, with the
 * text drawn on top in a fixed colour. getSize reserves the measured text width plus 60 px. draw
 * fills the measured width plus 40 px and insets the text by 20 px, which leaves a 20 px gap after
 * each pill.
 */
package com.dorlenia.xilove.custom;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class GradientTagSpan extends ReplacementSpan {

    private int[] gradientColors;
    private int textColor;
    private int textSize;

    public GradientTagSpan(int[] gradientColors, int textColor) {
        this.gradientColors = gradientColors;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end) + 60;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        // The gradient starts at canvas x 0, not at the span's x, so the pill shows only the part
        // of the gradient from x onward. For example, with x 100 and text width 60, the gradient
        // spans 0 to 200 and the pill covers its second half.
        LinearGradient lg = new LinearGradient(0, 0, x + ((int) paint.measureText(text, start, end) + 40), 0, gradientColors, null, Shader.TileMode.CLAMP);
        // 设置画笔渐变
        paint.setShader(lg);
        if (textSize == 0) {
            // The rectangle is inset by 1 px at the top and bottom, and its corners use a 30 px
            // radius.
            RectF rectF = new RectF(x, top + 1, x + ((int) paint.measureText(text, start, end) + 40), bottom - 1);
            canvas.drawRoundRect(rectF, 30, 30, paint);
            paint.setColor(textColor);
            // The shader is removed before drawText so the text uses textColor instead of the
            // gradient. The colour is restored afterwards because the paint is shared with the
            // rest of the text.
            paint.setShader(null);
            canvas.drawText(text, start, end, x + 20, y, paint);
            paint.setColor(oldColor);
        } else {
            // In this branch the size is set before measuring so that the pill width fits the
            // resized text.
            paint.setTextSize(textSize);
            RectF rectF = new RectF(x, top + 1, x + ((int) paint.measureText(text, start, end) + 40), bottom - 1);
            canvas.drawRoundRect(rectF, 30, 30, paint);
            paint.setColor(textColor);
            paint.setShader(null);
            canvas.drawText(text, start, end, x + 20, y, paint);
            paint.setColor(oldColor);
        }
    }

}
