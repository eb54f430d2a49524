/*
 * Click handler for a chooser dialog over marker items. A click on a valid row clears the current
 * marker selection, opens a WalkFlyout for that item, recomputes the handler's state from the
 * item's location and asks its updater to refresh.
 */
package app.map.overlay;

import android.content.DialogInterface;

import app.map.MarkerItem;
import app.map.flyout.WalkFlyout;

import java.util.List;

/**
 * The DialogInterface.OnClickListener which opens a flyout for the chosen marker item.
 */
public class MapModeDialogListener implements DialogInterface.OnClickListener {
    public final OptionHandlerMapType.ItemHandler handler;
    public final List<MarkerItem> items;

    public MapModeDialogListener(OptionHandlerMapType.ItemHandler handler, List<MarkerItem> items) {
        this.handler = handler;
        this.items = items;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Dialog button clicks pass negative which values, and these are ignored, as is any index
        // outside items.
        if (which < 0 || which >= items.size()) {
            // Do nothing.
        } else {
            // jump to items[which]
            final MarkerItem item = items.get(which);
            handler.outer.mapScreen.selectMarker(null);
            // setup flyout at marker
            handler.outer.mapScreen.showFlyout(new WalkFlyout(handler.outer.context, item, handler.outer.mapScreen, handler.outer.mapView, handler.outer.settings), true);
            handler.outer.state = OptionHandlerMapType.resolveState(handler.outer, item.location);
            handler.outer.updater.update();
        }
    }
}
