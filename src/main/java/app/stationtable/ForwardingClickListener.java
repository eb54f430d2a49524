/*
 * Passes each click on to whichever click listener the footer item holds at that moment; while it
 * holds none, clicks are dropped.
 */
package app.stationtable;

import android.view.View;

import app.stationtable.items.StationTableFooterItem;

public final class ForwardingClickListener implements View.OnClickListener {

    public final StationTableFooterItem target;

    public ForwardingClickListener(StationTableFooterItem target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        View.OnClickListener l = target.clickListener;
        if (l != null) l.onClick(view);
    }
}
