/*
 * Looks up string resources through the application's Resources, which are fetched on the first
 * call and then cached in a static field.
 */
package com.dorlenia.xilove.utils;

import android.content.res.Resources;

import com.dorlenia.xilove.AppContext;

/**
 * 获取本地资源文件的工具类
 */

public class WordUtil {

    private static Resources sResources;

    public static String getString(int id) {
        if (sResources == null) {
            sResources = AppContext.getInstance().getResources();
        }
        return sResources.getString(id);
    }

}
