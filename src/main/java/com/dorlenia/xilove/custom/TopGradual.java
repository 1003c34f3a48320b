/*
 * RecyclerView calls onDraw before it draws its children and onDrawOver after them. The layer
 * opened in the first call therefore collects every item, and the mask is applied in the second
 * call before the layer is merged back. mLayer carries the save count between the two calls, so
 * the calls must pair up on the same canvas.
 */
package com.dorlenia.xilove.custom;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fades the top edge of a list out: its items are drawn into a layer whose top strip is masked by a transparent-to-
 * opaque gradient.
 */
public class TopGradual extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private int mLayer;
    private LinearGradient mGradient;
    private int mFadeHeight;

    public TopGradual() {
        // With DST_IN, whatever is already in the layer is kept only in proportion to the paint's
        // alpha, so the gradient erases the top of the items.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        mLayer = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), null);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The fade covers a fifth of the list height: a 1000px list gets a 200px strip. The
        // gradient is rebuilt only when that height changes.
        int fadeHeight = parent.getHeight() / 5;
        if (mGradient == null || fadeHeight != mFadeHeight) {
            mFadeHeight = fadeHeight;
            // Math.max(1, ...) stops the start and end points from coinciding when the list is
            // under 5px high.
            mGradient = new LinearGradient(0, 0, 0, Math.max(1, fadeHeight), 0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
        }
        mPaint.setShader(mGradient);
        c.drawRect(0, 0, parent.getWidth(), fadeHeight, mPaint);
        // Restoring to the saved count composites the masked layer back onto the canvas.
        c.restoreToCount(mLayer);
    }
}
