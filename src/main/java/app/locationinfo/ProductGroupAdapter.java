/*
 * For the current location, builds one row for each product group, showing the group icon, the
 * group name and the line signets of that group. When the LINE_STATUS_FOR_STOPS setting is on and
 * a matching product has a status key, the row is wrapped in an expand view that lists line status
 * rows. LocationChangeObserver replaces productGroups and location while holding the adapter's
 * lock, which is why the methods that read them are synchronized. The empty view, which has a
 * no-lines message and a progress mode, is created once and then reused.
 */
package app.locationinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import app.connection.display.ProductGroups;
import app.connection.display.ViewUtils;
import app.data.model.Timed;
import app.main.AppConfig;
import app.ui.option.BaseAdapter2;
import app.util.HafasUtils;

import support.accessibility.AccessibilityUtils;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductSignetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple adapter implementation to display product groups and the lines assigned to it.
 */
public class ProductGroupAdapter extends BaseAdapter2 {
    /**
     * This is null when no location is set. Its icons, names and product masks are all read at the
     * same group position.
     */
    public ProductGroups productGroups;
    public Location location;
    public LineStatusAdapter.LineSelectListener listener;
    public Context context;
    public EmptyAdapterView emptyView;
    /**
     * updateEmptyView copies this onto the empty view, and ProgressModeObserver sets it before
     * calling that method.
     */
    public boolean progressMode = false;

    public ProductGroupAdapter(Context context, LineStatusAdapter.LineSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Counts the group entries, so having no product groups gives zero rows.
     */
    @Override
    public synchronized int getCount() {
        return productGroups != null ? productGroups.entries.length : 0;
    }

    /**
     * Refreshes the empty view before returning it, so that it shows the current progressMode.
     */
    @Override
    public View getEmptyView(ViewGroup parent) {
        updateEmptyView();
        return emptyView;
    }

    @Override
    public synchronized View getView(int priority, ViewGroup parent) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_view_location_products_line, parent, false);
        // With no product groups, the freshly inflated row comes back unfilled and without an
        // expand view.
        if (productGroups == null) {
            return layout;
        }
        ImageView icon = (ImageView) layout.findViewById(de.talnolor.common.R.id.image_location_product);
        if (icon != null) {
            icon.setImageDrawable(productGroups.getIcon(priority));
        }

        TextView label = (TextView) layout.findViewById(de.talnolor.common.R.id.text_location_product);
        ViewUtils.setTextSafely(label, productGroups.getNames()[priority]);

        ViewGroup container = (ViewGroup) layout.findViewById(de.talnolor.common.R.id.container_location_lines);
        if (container != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Removes any child views the inflated layout brought before the line signets are
            // added.
            container.removeAllViews();
            // The group's product mask decides which of the location's lines are shown.
            for (Timed line : HafasUtils.getLines(location, productGroups.getProductMasks()[priority], true)) {
                View lineView = inflater.inflate(R.layout.haf_view_location_line_item, container, false);
                ProductSignetView signet = (ProductSignetView) lineView.findViewById(de.talnolor.common.R.id.location_product_line_item_signet);
                signet.setProduct(line);
                // Lines without a signet are not shown
                if (!signet.isEmpty()) {
                    container.addView(lineView);
                }
            }
            // The whole signet container gets one spoken description for the group, built from the
            // same location and mask.
            container.setContentDescription(AccessibilityUtils.getLineGroupDescription(context, location, productGroups.getProductMasks()[priority]));
        }
        // The list shows either the row itself or, when line status applies, an expand view
        // wrapping it.
        return addExpandView(layout, productGroups.getProductMasks()[priority]);
    }

    @UiThread
    public final synchronized void updateEmptyView() {
        if (emptyView == null) {
            emptyView = new EmptyAdapterView(context);
            emptyView.setText(context.getResources().getString(de.talnolor.common.R.string.haf_location_no_lines));
        }
        emptyView.setProgressMode(progressMode);
    }

    /**
     * products is a product class bit mask. The layout comes back unchanged unless line status is
     * switched on and a product of this group has a status key. In that case an ExpandView is
     * built, with the layout as its header and the group's status lines as its content.
     */
    public final View addExpandView(ViewGroup layout, int products) {
        if (!AppConfig.instance.settings.getBoolean("LINE_STATUS_FOR_STOPS", false)) {
            return layout;
        }

        boolean hasRtProducts = false;
        for (Timed product : this.location.getProducts()) {
            // A product belongs to the group when all of its class bits fall inside the mask. With
            // class 4 and mask 6, 4 & 6 is 4, so it matches. With class 8, 8 & 6 is 0, so it does
            // not.
            if ((product.getProductClass() & products) == product.getProductClass()) {
                // One matching product with a non-empty status key is enough, and the loop stops
                // at the first one.
                if (product.getIcon().getStatusKey() != null && product.getIcon().getStatusKey().length() > 0) {
                    hasRtProducts = true;
                    break;
                }
            }
        }

        View imageView = layout.findViewById(de.talnolor.common.R.id.image_location_expand_line);
        if (imageView != null) {
            // INVISIBLE hides the expand icon but keeps its space in the row.
            imageView.setVisibility(hasRtProducts ? View.VISIBLE : View.INVISIBLE);
            if (hasRtProducts) {
                // Only rows that can expand become clickable and get the clickable background.
                layout.setClickable(true);
                ViewUtils.setClickableBackground(layout);
            }
        }

        if (hasRtProducts) {
            ExpandView expandView = new ExpandView(context);
            List<Timed> statusLines = new ArrayList<>();
            for (Timed line : HafasUtils.getLinesForStatusInformation(this.location, products)) {
                // Lines without a non-empty line key are left out of the status list.
                if (line.getIcon().getLineKey() != null && line.getIcon().getLineKey().length() > 0) {
                    statusLines.add(line);
                }
            }
            LineStatusAdapter statusAdapter = new LineStatusAdapter(context, layout, statusLines);
            // The listener is passed on so that tapping a status row that has messages can reach
            // the fragment.
            statusAdapter.listener = listener;
            expandView.contentAdapter = statusAdapter;
            expandView.refresh();

            // Taps on the header row go to an ExpandToggleListener bound to this expand view.
            layout.setOnClickListener(new ExpandToggleListener(expandView));

            // The caller receives the ExpandView in place of the layout, and the layout reappears
            // inside it as the header through LineStatusAdapter.getHeaderView.
            return expandView;
        }

        return layout;
    }

    public class ExpandToggleListener extends ExpandView.ToggleListener {
        public ExpandToggleListener(ExpandView expandView) {
            super(expandView);
        }

        @Override
        public void onToggle(View v, ExpandView expandView, boolean expanded) {
            // The icon is looked up inside the toggled view, so each row swaps its own expand and
            // collapse icon.
            ImageView toggle = (ImageView) v.findViewById(de.talnolor.common.R.id.image_location_expand_line);
            ViewUtils.setImageRes(toggle, expanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
        }
    }
}
