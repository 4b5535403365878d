/*
 * Converts the dp to pixels once, at construction, and gives every cell the same half-gap on all
 * four sides. Two neighbouring cells therefore add up to the full gap, while the grid's outer edge
 * gets only half.
 */
package com.mivorio.dev614544.app713789;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves a gap of the given dp between grid cells: half of it on each side of a cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The cast truncates. For example, 5dp at density 1.5 is 7.5px, halved to 3.75, and stored
        // as 3.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
