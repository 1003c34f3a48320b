/*
 * Copies a string to the system clipboard as a plain-text clip labelled "text", replacing the
 * current clip.
 */
package com.dorlenia.xilove.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    /**
     * 复制文本到剪贴板
     * @param context
     * @param content
     */
    public static void copyText(Context context, String content){
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text",content);
        clipboardManager.setPrimaryClip(clipData);
    }
}
