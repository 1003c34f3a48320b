/*
 * Converts the two dp gaps to pixels once in the constructor, then getItemOffsets picks a rule for
 * each item by layout manager: grids go through gridOffsets, a horizontal LinearLayoutManager puts
 * the gap before each item, and any other manager is handled as a vertical list. The two flags are
 * read on every layout or draw pass, so a change shows from the next pass. onDraw runs before the
 * items are drawn and paints the offset areas only after setDrawEdges(true).
 */
package com.dorlenia.xilove.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a linear or grid list: hSpace/vSpace in dp, optionally also at the outer edges
 * (setIncludeEdge); with setDrawEdges the gaps are painted in the given colour.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHSpace;
    private final int mVSpace;
    private final Paint mPaint = new Paint();
    private boolean mIncludeEdge;
    private boolean mDrawEdges;

    public SpaceItemDecoration(Context context, int color, float hSpace, float vSpace) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5dp at density 2.75 is 13.75, plus 0.5 gives 14.25, which
        // the cast cuts to 14.
        mHSpace = (int) (hSpace * density + 0.5f);
        mVSpace = (int) (vSpace * density + 0.5f);
        mPaint.setColor(color);
    }

    public void setIncludeEdge(boolean includeEdge) {
        mIncludeEdge = includeEdge;
    }

    public void setDrawEdges(boolean drawEdges) {
        mDrawEdges = drawEdges;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound reports NO_POSITION (-1), so this method sets no
        // offsets for it.
        if (position < 0) {
            return;
        }
        int count = state.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) manager).getSpanCount();
            gridOffsets(outRect, position, span, mHSpace, mVSpace, mIncludeEdge);
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            // Every item but the first gets a left gap. With edges on, the first item also gets
            // one, the last item (count - 1) gets a right gap, and every item gets a top and a
            // bottom gap.
            outRect.left = position > 0 || mIncludeEdge ? mHSpace : 0;
            outRect.right = mIncludeEdge && position == count - 1 ? mHSpace : 0;
            outRect.top = mIncludeEdge ? mVSpace : 0;
            outRect.bottom = mIncludeEdge ? mVSpace : 0;
        } else {
            // Vertical mirror of the horizontal branch: the gaps go above the items, and with
            // edges on there is also a gap below the last item and on both sides of each item.
            outRect.top = position > 0 || mIncludeEdge ? mVSpace : 0;
            outRect.bottom = mIncludeEdge && position == count - 1 ? mVSpace : 0;
            outRect.left = mIncludeEdge ? mHSpace : 0;
            outRect.right = mIncludeEdge ? mHSpace : 0;
        }
    }

    /** Splits the spacing of a grid row over its columns so that every item gets the same width. */
    static void gridOffsets(Rect outRect, int position, int span, int h, int v, boolean includeEdge) {
        // Every item is taken to fill one span. Example with edges on, h = 30 and span 3: columns
        // get left/right offsets of 30/10, 20/20 and 10/30, so each item gives up 40 and each
        // inner gap is 30. Integer division can make widths differ by a pixel: h = 10 gives totals
        // of 13, 13 and 14.
        int column = position % span;
        if (includeEdge) {
            outRect.left = h - column * h / span;
            outRect.right = (column + 1) * h / span;
            // Only the first row (position < span) gets a top gap, and every row gets a bottom
            // gap, so the last row also has an edge.
            outRect.top = position < span ? v : 0;
            outRect.bottom = v;
        } else {
            // Without edges, h = 30 and span 3 give 0/20, 10/10 and 20/0, so each item gives up 20
            // and each inner gap is still 30.
            outRect.left = column * h / span;
            outRect.right = h - (column + 1) * h / span;
            outRect.top = position >= span ? v : 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDrawEdges) {
            drawGaps(c, parent, mPaint);
        }
    }

    /** Fills the offsets around each child (its decorated bounds minus the child itself). */
    static void drawGaps(Canvas c, RecyclerView parent, Paint paint) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // These bounds are the child's rect plus the offsets and margins of all decorations.
            // The four rects fill the left and right strips at full height and then the top and
            // bottom strips between them, so they do not overlap.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            c.drawRect(bounds.left, bounds.top, child.getLeft(), bounds.bottom, paint);
            c.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, paint);
            c.drawRect(child.getLeft(), bounds.top, child.getRight(), child.getTop(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bounds.bottom, paint);
        }
    }
}
