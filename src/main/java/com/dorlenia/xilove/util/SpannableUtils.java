/*
 * Builds styled text: a label from a string resource drawn in a fixed color ahead of a value, and
 * integers whose digits are drawn as images. The two number builders differ only in digit size,
 * 18x24 dp or 24x32 dp. Both keep the plain digit text in the builder, so each image span covers
 * exactly one character.
 */
package com.dorlenia.xilove.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.R;

public class SpannableUtils {

    /**
     * One span instance is shared by every label the method builds.
     */
    private static ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF7014E2);

    public static SpannableStringBuilder createColoredLabel(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String label = StringResUtils.getString(R.string.qtlx);
        builder.append(label + " " + text);
        // Only the label characters are colored; the space and the text after it keep the view's
        // color. For a 4-character label the span covers indices 0 to 4, exclusive at the end.
        builder.setSpan(colorSpan, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Each digit is replaced by its drawable at 18x24 dp. The minus sign of a negative number
     * is not a digit and stays as text.
     */
    public static SpannableStringBuilder buildSmallNumberSpans(int number) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = String.valueOf(number);
        builder.append(text);
        int length = text.length();
        for (int i = 0; i < length; i++) {
            String s = String.valueOf(text.charAt(i));
            if (Character.isDigit(text.charAt(i))) {
                // ResIdMap supplies the drawable id for the digit's value.
                int smallResId = ResIdMap.getResId(Integer.parseInt(s));
                Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), smallResId);
                // If no drawable is found, the digit stays as plain text.
                if (drawable != null) {
                    // ImageSpan sizes itself from the drawable's bounds, so they must be set
                    // before the span is added.
                    drawable.setBounds(0, 0, DensityUtils.dpToPx(18), DensityUtils.dpToPx(24));
                    builder.setSpan(new ImageSpan(drawable), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }

    public static SpannableStringBuilder buildLargeNumberSpans(int number) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = String.valueOf(number);
        builder.append(text);
        int length = text.length();
        for (int i = 0; i < length; i++) {
            String s = String.valueOf(text.charAt(i));
            if (Character.isDigit(text.charAt(i))) {
                int smallResId = ResIdMap.getResId(Integer.parseInt(s));
                Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), smallResId);
                if (drawable != null) {
                    // Same steps as buildSmallNumberSpans; only the bounds differ, at 24x32 dp.
                    drawable.setBounds(0, 0, DensityUtils.dpToPx(24), DensityUtils.dpToPx(32));
                    builder.setSpan(new ImageSpan(drawable), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }
}
