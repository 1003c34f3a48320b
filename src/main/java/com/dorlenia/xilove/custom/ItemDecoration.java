/*
 * Reserves the divider size on the right and bottom of every item, then paints the gaps through
 * SpaceItemDecoration.drawGaps.
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider after each item: dividerWidth (dp) on its right, dividerHeight (dp) below it, painted in the given colour
 * unless setOnlySetItemOffsetsButNoDraw(true).
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerWidth;
    private final int mDividerHeight;
    private final Paint mPaint = new Paint();
    private boolean mOnlySetItemOffsetsButNoDraw;

    public ItemDecoration(Context context, int color, float dividerWidth, float dividerHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        // dp to px, rounded to nearest: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, so 3 px.
        mDividerWidth = (int) (dividerWidth * density + 0.5f);
        mDividerHeight = (int) (dividerHeight * density + 0.5f);
        mPaint.setColor(color);
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsetsButNoDraw) {
        mOnlySetItemOffsetsButNoDraw = onlySetItemOffsetsButNoDraw;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same offsets apply to every item, the last one included.
        outRect.set(0, 0, mDividerWidth, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With drawing off, the gaps stay reserved and simply show whatever lies behind the list.
        if (!mOnlySetItemOffsetsButNoDraw) {
            SpaceItemDecoration.drawGaps(c, parent, mPaint);
        }
    }
}
