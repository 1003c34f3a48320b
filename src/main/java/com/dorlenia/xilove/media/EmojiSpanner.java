/*
 * Turns bracketed emoji codes in chat text into inline drawable images, using resource ids looked
 * up through IconUtils and sizes converted from dp. replaceEmojiCodes draws 20 dp icons and
 * returns the input unchanged when no code resolves. appendStyledText draws 16 dp icons and
 * appends a light-gray 12 dp suffix. createImageSpan covers a whole string with one icon.
 */
package com.dorlenia.xilove.media;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.dorlenia.xilove.AppContext;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.IconUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情渲染工具类
 */
public class EmojiSpanner {
    /**
     * 颜色span
     */
    private static ForegroundColorSpan textColorSpan = new ForegroundColorSpan(0xffc8c8c8);

    /**
     * 字号span
     */
    private static AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(12, true);

    /**
     * 大号表情的大小
     */
    private static final int emojiSizeLarge = DensityUtils.dpToPx(20);

    /**
     * 小号表情的大小
     */
    private static final int emojiSizeSmall = DensityUtils.dpToPx(16);

    /**
     * 表情正则表达式
     */
    private static final Pattern emojiPattern = Pattern.compile("\\[([\u4E00-\u9FA5\\w])+\\]");

    /**
     * 创建一个带有图标span的文本
     */
    public static CharSequence createImageSpan(String text, int packageId) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), packageId);

        drawable.setBounds(0, 0, emojiSizeLarge, emojiSizeLarge);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

        // The icon replaces every character of text on display; packageId is used as a drawable
        // resource id.
        builder.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    /**
     * 处理表情替换
     */
    public static CharSequence replaceEmojiCodes(String text) {
        boolean matchFound = false;
        SpannableStringBuilder spannableStringBuilder = null;

        // The pattern matches '[', then one or more CJK ideographs or word characters, then ']';
        // for example "[abc]" matches, but "[a b]" does not, because the space is outside the
        // class.
        Matcher matcher = emojiPattern.matcher(text);
        while (matcher.find()) {
            String matchedText = matcher.group(); // 当前匹配的文本
            Integer resourceId = IconUtils.getEmojiResId(matchedText);
            // Codes with no known resource are left as plain text.
            if (resourceId == null || resourceId == 0) {
                continue;
            }
            matchFound = true;
            // The builder is created only when the first code resolves, so text with no known
            // codes comes back as the same String object.
            if (spannableStringBuilder == null) {
                spannableStringBuilder = new SpannableStringBuilder(text);
            }
            Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), resourceId);
            if (drawable != null) {
                // 获取正则匹配结果的开始位置
                int start = matcher.start();
                drawable.setBounds(0, 0, emojiSizeLarge, emojiSizeLarge);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // 给Spannable添加ImageSpan，SPAN_EXCLUSIVE_EXCLUSIVE表示前后都不包括
                spannableStringBuilder.setSpan(span, start, start + matchedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (matchFound) {
            return spannableStringBuilder;
        }
        return text;
    }

    /**
     * 替换表情后追加带样式的文字
     */
    public static CharSequence appendStyledText(String text, String pointName) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        Matcher matcher = emojiPattern.matcher(text);
        while (matcher.find()) {
            String matchedText = matcher.group(); // 当前匹配的文本
            Integer resourceId = IconUtils.getEmojiResId(matchedText);
            if (resourceId == null || resourceId == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(AppContext.getContext(), resourceId);
            if (drawable != null) {
                // 获取正则匹配结果的开始位置
                int start = matcher.start();
                drawable.setBounds(0, 0, emojiSizeSmall, emojiSizeSmall);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // 给Spannable添加ImageSpan，SPAN_EXCLUSIVE_EXCLUSIVE表示前后都不包括
                spannableStringBuilder.setSpan(span, start, start + matchedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The suffix is appended after all emoji spans are set, so their offsets are unaffected.
        // It gets the shared gray colour span and 12 dp size span, and pointName must be non-null.
        int startCursor = spannableStringBuilder.length();
        spannableStringBuilder.append(pointName);
        int endCursor = startCursor + pointName.length();
        spannableStringBuilder.setSpan(textColorSpan, startCursor, endCursor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(textSizeSpan, startCursor, endCursor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
