/*
 * A location details page whose primary adapter, secondary adapter and expanded flag are public
 * fields for callers to set. The overridden getters only return these fields, so they give null or
 * false until the fields are assigned.
 */
package app.locationinfo;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.model.Identifiable;
import app.ui.option.BaseAdapter2;
import app.ui.option.ItemListAdapter;
import app.ui.page.LocationDetailsPage;

import de.talnolor.data.Location;

public class LocationLinesPage extends LocationDetailsPage {
    public ItemListAdapter<Identifiable> primaryAdapter;
    public ItemListAdapter<Identifiable> secondaryAdapter;

    public boolean expanded;

    public LocationLinesPage(@NonNull Context context, @NonNull Location location) {
        super(context, location);
    }

    @Override
    public BaseAdapter2 getPrimaryAdapter() {
        return primaryAdapter;
    }

    @Override
    public BaseAdapter2 getSecondaryAdapter() {
        return secondaryAdapter;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }
}
