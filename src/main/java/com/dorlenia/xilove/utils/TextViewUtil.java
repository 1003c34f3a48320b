/*
 * Applies left-to-right two-colour gradients, either as a rounded background on a view or as the
 * text shader of a TextView, and can remove such a text shader again. Colours arrive as hex
 * strings parsed by Color.parseColor, as colour resource ids resolved through the view's
 * resources, or as colour and position arrays. The text variants put a LinearGradient on the
 * TextView's own Paint and then invalidate it. The gradient stays in place until
 * clearTextColorGradient sets the shader back to null.
 */
package com.dorlenia.xilove.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * TextView相关工具类
 */

public class TextViewUtil {

    /**
     * Each call builds a new GradientDrawable, so no two views share a background instance. radius
     * is given in dp and converted with DpUtil. Color.parseColor throws IllegalArgumentException
     * on a string it cannot parse.
     */
    public static void setTextBgGradient(View v, String sColor, String eColor, int radius) {
        if (v == null || v.getContext() == null) {
            return;
        }

        GradientDrawable gd = new GradientDrawable();
        // 指定GradientDrawable渐变的颜色
        gd.setColors(new int[]{Color.parseColor(sColor), Color.parseColor(eColor)});
        // 指定GradientDrawable的渐变方向 从左到右
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // 指定GradientDrawable的渐变梯度类型
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 定义GradientDrawable的形状
        gd.setShape(GradientDrawable.RECTANGLE);
        // 设置圆角
        int dpRadius = DpUtil.dp2px(radius);

        // The eight values are x/y radius pairs for the four corners, and all are equal. For
        // example, radius 8 gives DpUtil.dp2px(8) pixels on every corner.
        gd.setCornerRadii(new float[]{dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius, dpRadius});

        v.setBackground(gd);
    }

    /**
     * 给TextView设置渐变色
     */
    public static void setTextColorGradient(TextView textView, String startColor, String endColor){
        if (textView == null || textView.getContext() == null){
            return;
        }
        Context context = textView.getContext();
        int sc = Color.parseColor(startColor);
        int ec = Color.parseColor(endColor);
        // The gradient width is estimated as text size times character count rather than measured.
        // For example, a 40px text size with 5 characters gives 200px; beyond that point CLAMP
        // keeps the end colour.
        float x =  textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient mLinearGradient = new LinearGradient(
                0, 0,
                x, 0,
                sc,
                ec,
                Shader.TileMode.CLAMP);
        // The shader lives on the view's Paint, so it survives redraws and text changes until it
        // is cleared. invalidate forces the new paint to be drawn.
        textView.getPaint().setShader(mLinearGradient);
        textView.invalidate();
    }


    public static void setTextColorGradient(TextView textView, int startColor, int endColor){
        if (textView == null || textView.getContext() == null){
            return;
        }
        Context context = textView.getContext();
        // Here startColor and endColor are colour resource ids, not ARGB values, and getColor
        // resolves them to colours.
        int sc = context.getResources().getColor(startColor);
        int ec = context.getResources().getColor(endColor);
        float x =  textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient mLinearGradient = new LinearGradient(
                0, 0,
                x, 0,
                sc,
                ec,
                Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
        textView.invalidate();
    }

    /**
     * 字符串 渐变色
     */
    public static void setTextColorGradient(TextView mTextView, int[] colors, float[] pos) {
        if (mTextView == null || mTextView.getContext() == null) {
            return;
        }
        String text = mTextView.getText().toString();
        Rect rect = new Rect();
        // The width comes from the measured bounds of the current text, so the text must be set
        // before this call. When pos is non-null it must match colors in length. REPEAT tiles the
        // gradient past that width.
        mTextView.getPaint().getTextBounds(text, 0, text.length(), rect);
        float width = rect.width();
        LinearGradient linearGradient = new LinearGradient(0, 0, width, 0, colors, pos, Shader.TileMode.REPEAT);
        mTextView.getPaint().setShader(linearGradient);
        mTextView.invalidate();
    }

    /**
     * Reverses any setTextColorGradient variant by dropping the paint shader, so the TextView's
     * normal text colour is drawn again.
     */
    public static void clearTextColorGradient(TextView tv){
        tv.getPaint().setShader(null);
        tv.invalidate();
    }
}
