/*
 * Item decoration that splits the inherited horizontal spacing across the columns of a grid so
 * each column gives up the same width. It adds the inherited bottom spacing below every row except
 * the last, or below all rows when includeEdge is set.
 */
package app.connection.display;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Put white spaces between the items in a grid.
 */
public class GridSpacingDecoration extends ItemSpacingDecoration {
    public final int spanCount;
    public final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, int pathSpacing,
                                 boolean includeEdge) {
        super(spacing, pathSpacing);
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    public GridSpacingDecoration(int spanCount, int spacing, int pathSpacing) {
        super(spacing, pathSpacing);
        this.spanCount = spanCount;
        this.includeEdge = false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
            RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // With 3 columns and spacing 30, the columns get left/right insets of 0/20, 10/10 and
        // 20/0, so each gap between items sums to 30 and each column gives up 20 pixels.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - spacing * (column + 1) / spanCount;
        // the last row gets no bottom spacing unless edges are included
        if (includeEdge || position + spanCount < parent.getAdapter().getItemCount())
        {
            outRect.bottom = bottomSpacing;
        }
    }
}
