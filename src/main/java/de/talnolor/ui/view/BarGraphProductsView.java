package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A bar graph of products, one bar per product key, ordered by the entry adapter.
 */
public class BarGraphProductsView extends LinearLayout {

    /**
     * Gives each product key of the graph its place: by primary order, then by secondary order.
     */
    public interface ProductEntryAdapter {
        int getPrimaryOrder(int key);

        int getSecondaryOrder(int key);
    }

    public BarGraphProductsView(Context context) {
        this(context, null);
    }

    public BarGraphProductsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
