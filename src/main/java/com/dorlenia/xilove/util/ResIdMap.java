/*
 * Maps expression indices 0 to 9 to their drawable resource ids in a static SparseIntArray filled
 * once at class load.
 */
package com.dorlenia.xilove.util;

import android.util.SparseIntArray;

import com.dorlenia.xilove.R;

/**
 * resource id map
 */
public class ResIdMap {
    private static SparseIntArray resIds = new SparseIntArray();

    static {
        resIds.put(0, R.drawable.expression_0);
        resIds.put(1, R.drawable.expression_1);
        resIds.put(2, R.drawable.expression_2);
        resIds.put(3, R.drawable.expression_3);
        resIds.put(4, R.drawable.expression_4);
        resIds.put(5, R.drawable.expression_5);
        resIds.put(6, R.drawable.expression_6);
        resIds.put(7, R.drawable.expression_7);
        resIds.put(8, R.drawable.expression_8);
        resIds.put(9, R.drawable.expression_9);
    }

    /**
     * Indices outside 0 to 9 return SparseIntArray's default 0, which is not a valid resource id.
     */
    public static int getResId(int index) {
        return resIds.get(index);
    }
}
