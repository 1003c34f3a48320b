/*
 * Resolves string resource IDs through the application's Resources, fetched once from AppContext
 * on first use and cached in a static field.
 */
package com.dorlenia.xilove.util;

import android.content.res.Resources;

import com.dorlenia.xilove.AppContext;

public class StringResUtils {

    private static Resources resources;

    public static String getString(int resourceId) {
        if (resources == null) {
            resources = AppContext.getInstance().getResources();
        }
        return resources.getString(resourceId);
    }
}
