/*
 * Rebuilds a horizontal, vertically centred row of square image views each time a connection is
 * given, one for each ride section whose product icon resolves to a drawable.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.connection.display.ProductIcon;
import app.data.model.Connection;
import app.data.model.Journey;
import app.data.model.JourneySection;

/**
 * Shows the product icons of a connection's rides in a row, in the order they are ridden.
 */
public class SimpleProductsView extends LinearLayout {

    public SimpleProductsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public SimpleProductsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces the icons shown by those of the connection's rides; walks and transfers show none.
     */
    public void setConnection(@Nullable Connection connection) {
        // Clearing first means a null connection leaves the row empty, and repeated calls never
        // stack old icons.
        removeAllViews();
        if (connection == null) {
            return;
        }
        // 24 dp is converted to pixels and rounded, so at density 2.0 each icon is 48 by 48
        // pixels.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < connection.getTransferCount(); i++) {
            JourneySection section = connection.getSection(i);
            // Only Journey sections reach the icon lookup, and all others add nothing.
            if (!(section instanceof Journey)) {
                continue;
            }
            Drawable icon = new ProductIcon(getContext(), section).getDrawable();
            // A ride whose product has no drawable is skipped rather than leaving an empty slot.
            if (icon == null) {
                continue;
            }
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(icon);
            addView(image, new LayoutParams(size, size));
        }
    }
}
