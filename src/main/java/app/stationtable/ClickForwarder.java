/*
 * Forwards each click to the footer item's secondary click listener, reading that field at click
 * time so a listener set or replaced later still gets clicks; while it is null, clicks are
 * dropped.
 */
package app.stationtable;

import android.view.View;

import app.stationtable.items.StationTableFooterItem;

public final class ClickForwarder implements View.OnClickListener {
    public final StationTableFooterItem footer;

    @Override
    public final void onClick(View view) {
        View.OnClickListener it = this.footer.secondaryClickListener;
        if (it != null) {
            it.onClick(view);
        }
    }

    public ClickForwarder(StationTableFooterItem stationTableFooterItem) {
        this.footer = stationTableFooterItem;
    }
}
