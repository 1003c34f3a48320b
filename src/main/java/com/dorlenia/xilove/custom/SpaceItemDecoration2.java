/*
 * Fades out the top edge of a RecyclerView. onDraw opens an offscreen layer before the items are
 * drawn, and onDrawOver masks that layer with a vertical alpha gradient and composites it back.
 * The two callbacks must run as a pair, because the layer saved in onDraw is restored in
 * onDrawOver.
 */
package com.dorlenia.xilove.custom;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * The gradient runs from transparent at y 0 to opaque at y 50. CLAMP keeps it opaque for the
     * rest of the 100 px rect, so content below 50 px is fully visible.
     */
    private LinearGradient fadeShader = new LinearGradient(0, 0, 0, 50, new int[]{0, 0xff000000}, null, Shader.TileMode.CLAMP);

    private int savedLayerId;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        savedLayerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // DST_IN keeps the layer's pixels scaled by the gradient's alpha, which erases the very
        // top and leaves content intact from 50 px down.
        paint.setXfermode(xfermode);
        paint.setShader(fadeShader);
        c.drawRect(0, 0, parent.getRight(), 100, paint);
        // Cleared before restoreToCount because the layer was saved with this same paint, and the
        // restore composites using its xfermode. Leaving DST_IN set would mask the whole list.
        paint.setXfermode(null);
        c.restoreToCount(savedLayerId);
    }

}
