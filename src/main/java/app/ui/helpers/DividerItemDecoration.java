/*
 * Draws a horizontal divider below RecyclerView items. getItemOffsets reserves dividerHeight
 * pixels under each item for which shouldDrawDivider returns true, and onDrawOver paints the
 * divider drawable in that strip, spanning from the parent's left padding to its right padding.
 * Both passes call shouldDrawDivider, so an override that skips positions keeps the reserved space
 * and the drawing in step.
 */
package app.ui.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.style.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Theme attribute whose drawable gives only the divider height in the one-argument
     * constructor.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * May be null after the resource lookup in the two-argument constructor; then no space is
     * reserved and nothing is drawn.
     */
    public Drawable divider;

    /**
     * Stays 0 when no height source is found, so the divider takes no space.
     */
    public int dividerHeight;


    public DividerItemDecoration(Context context)
    {
        // The colour comes from a fixed resource, while the height is read from the theme's
        // listDivider drawable below.
        divider = new ColorDrawable(ContextCompat.getColor(context, R.color.haf_divider_light));
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        Drawable d = styledAttributes.getDrawable(0);
        // TypedArray instances must be recycled once read.
        styledAttributes.recycle();
        if (d != null)
        {
            dividerHeight = d.getIntrinsicHeight();
        }
    }

    public DividerItemDecoration(Context context, int resId)
    {
        divider = ContextCompat.getDrawable(context, resId);
        if (divider != null)
        {
            dividerHeight = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        if (divider != null && shouldDrawDivider(parent.getChildAdapterPosition(view)))
        {
            // Reserves dividerHeight pixels below the item.
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state)
    {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Checking divider in the loop condition ends the loop at once when there is no drawable.
        for (int index = 0; index < childCount && divider != null; index++)
        {
            View child = parent.getChildAt(index);
            if (shouldDrawDivider(parent.getChildAdapterPosition(child)))
            {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Example: a child whose bottom is at y=200, with bottomMargin 8 and dividerHeight
                // 2, gets the divider from y=208 to y=210.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Returns true for every position. Subclasses override it to leave out chosen adapter
     * positions.
     */
    public boolean shouldDrawDivider(int position)
    {
        return true;
    }
}
