/*
 * Overlay for one typed section. It draws no markers and hands the section out for loading while
 * it is not selectable. It draws the section as a track polyline or a straight one, and also tells
 * the callback when it is removed.
 */
package app.map.hint;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.model.Routable;
import app.data.model.TypedSection;

import app.map.HintCallback;
import app.map.Polyline;

import java.util.Vector;

public class SingleItemOverlay extends MapOverlay {
    public TypedSection item;

    public SingleItemOverlay(Context context, TypedSection item, HintCallback callback) {
        super(context, callback);
        this.item = item;
    }

    @Override
    public void buildMarkers() {
        super.buildMarkers();
        // Markers are always an empty list.
        hints = new Vector<>();
    }

    @Override
    public void onRemoved() {
        super.onRemoved();

        // The notice comes after the base removal has run; a null callback skips it.
        if (callback != null) {
            callback.onOverlayRemoved(this);
        }
    }

    @Override
    @NonNull
    public Vector<Routable> getItems() {
        // Capacity 1, since at most the one item is added.
        Vector<Routable> items = new Vector<>(1);

        if (!item.isSelectable()) {
            items.add(item);
        }

        return items;
    }

    @Override
    @NonNull
    public Vector<Polyline> getPolylines() {
        Vector<Polyline> polylines = new Vector<>();

        if (isTrackSection(item)) {
            addTrackPolyline(item, polylines);
        } else {
            addStraightPolyline(item, polylines);
        }

        return polylines;
    }
}
