package com.dorlenia.xilove.util;

import android.content.res.Resources;

import com.dorlenia.xilove.App;

public class StringResUtils {

    private static Resources resources;

    public static String getString(int resourceId) {
        if (resources == null) {
            resources = App.getInstance().getResources();
        }
        return resources.getString(resourceId);
    }
}
