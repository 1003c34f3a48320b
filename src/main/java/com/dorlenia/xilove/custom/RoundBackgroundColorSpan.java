/*
 * Draws a run of text as a pill: a rounded rectangle filled with a horizontal gradient, with the
 * text drawn over it in a fixed color. getSize reserves the measured text width plus 60 px. draw
 * fills the measured width plus 40 px and starts the text 20 px in, leaving about 20 px clear
 * after the pill. A nonzero text size is applied to the paint before the rectangle is measured.
 */
package com.dorlenia.xilove.custom;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan {

    /**
     * Passed to LinearGradient with null positions, so the colors are spread evenly;
     * LinearGradient needs at least two of them.
     */
    private int[]bgColors;
    private int textColor;
    /**
     * Zero, the default from the two-argument constructor, keeps the paint's current text size.
     */
    private int textSize;

    public RoundBackgroundColorSpan(int[] bgColors, int textColor) {
        this.bgColors = bgColors;
        this.textColor = textColor;
    }
    public RoundBackgroundColorSpan(int[] bgColors,  int textColor, int textSize) {
        this.bgColors = bgColors;
        this.textSize = textSize;
        this.textColor = textColor;
    }
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, text measuring 100 px takes 160 px of line width.
        return (int) paint.measureText(text, start, end)+60;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        // The gradient runs from canvas x 0 to the pill's right edge, so a pill starting further
        // right shows only the later part of the ramp.
        LinearGradient linearGradient = new LinearGradient(0, 0, (int) paint.measureText(text, start, end)+x+40, 0, bgColors, null, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        if (textSize == 0) {
            canvas.drawRoundRect(new RectF(x, top+1, (int) paint.measureText(text, start, end)+40+x, bottom-1), 30, 30, paint);
            paint.setColor(textColor);
            // The shader is cleared so the text draws in solid textColor; the original color is
            // then restored for the rest of the line.
            paint.setShader(null);
            canvas.drawText(text, start, end, x+20, y, paint);
            paint.setColor(color);
        }
        else{
            paint.setTextSize(textSize);
            canvas.drawRoundRect(new RectF(x, top+1, (int) paint.measureText(text, start, end)+40+x, bottom-1), 30, 30, paint);
            paint.setColor(textColor);
            paint.setShader(null);
            canvas.drawText(text, start, end, x+20, y, paint);
            paint.setColor(color);
        }
    }
}
