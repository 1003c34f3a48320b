/*
 * Asks the layout manager for the column count, then hands position, columns and the single
 * spacing value, used both across and down, to SpaceItemDecoration.gridOffsets.
 */
package com.dorlenia.xilove.custom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing (in px) between the cells of a grid list, none at the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public GridSpacingDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any manager other than GridLayoutManager is treated as a single column.
        int span = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        SpaceItemDecoration.gridOffsets(outRect, position, span, mSpacing, mSpacing, false);
    }
}
