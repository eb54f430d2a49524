package app.connection.display;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space after the items of a list: spacing between neighbouring items, bottomSpacing below
 * each one.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final int bottomSpacing;

    public ItemSpacingDecoration(int spacing, int bottomSpacing) {
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spacing;
        outRect.bottom = bottomSpacing;
    }
}
