/*
 * Places the text on the system clipboard as a plain-text clip labelled "text", replacing the
 * previous clip.
 */
package com.dorlenia.xilove.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtils {

    public static void copy(Context context, String msg) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String label = "text";
        ClipData clipData = ClipData.newPlainText(label, msg);
        cm.setPrimaryClip(clipData);
    }
}
