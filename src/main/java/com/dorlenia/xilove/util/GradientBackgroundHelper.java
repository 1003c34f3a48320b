/*
 * Gives a view a left-to-right, two-color linear gradient rectangle with equal rounded corners,
 * replacing its current background; a null view or one without a context is left untouched.
 */
package com.dorlenia.xilove.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class GradientBackgroundHelper {
    public static void setGradientBackground(View view, String colorLeft, String colorRight, int radius) {
        if (view == null || view.getContext() == null) {
            return;
        }

        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        drawable.setColors(new int[]{Color.parseColor(colorLeft), Color.parseColor(colorRight)});
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setShape(GradientDrawable.RECTANGLE);
        int radiusPx = DensityUtils.dpToPx(radius);
        // The eight values are the x and y radii of the four corners, all set to the converted
        // radius.
        drawable.setCornerRadii(new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx});
        view.setBackground(drawable);

    }


}
