package com.dorlenia.xilove.util;

import com.dorlenia.xilove.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji table: each expression drawable of ResIdMap under the code "[its resource name]" that chat text carries.
 */
public class IconUtils {

    /**
     * Only the first 10 entries of ResIdMap become emoji.
     */
    private static final int COUNT = 10;
    private static final List<String> NAMES = new ArrayList<>();
    private static final Map<String, Integer> RES_IDS = new HashMap<>();

    static {
        for (int i = 0; i < COUNT; i++) {
            int resId = ResIdMap.getResId(i);
            // This runs in the static initializer, so AppContext must be set before IconUtils is
            // first used.
            String name = "[" + AppContext.getContext().getResources().getResourceEntryName(resId) + "]";
            NAMES.add(name);
            RES_IDS.put(name, resId);
        }
    }

    /** The emoji codes in the order the picker shows them. */
    public static List<String> getIconNames() {
        // A copy is returned, so callers can't change the picker order or the table.
        return new ArrayList<>(NAMES);
    }

    /** The drawable of an emoji code, or null for an unknown code. */
    public static Integer getEmojiResId(String name) {
        return RES_IDS.get(name);
    }
}
