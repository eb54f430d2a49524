package app.ui.page;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ui.header.BoardHeader;
import app.ui.option.BaseAdapter2;

import de.talnolor.data.Location;

/**
 * The header of a location's details page (station board, location info): the location as a
 * {@link BoardHeader}, with a primary adapter shown as the header icons (e.g. the lines) and a
 * secondary one shown as the header details (e.g. the messages). Subclasses supply the adapters.
 */
public class LocationDetailsPage extends BoardHeader {

    public LocationDetailsPage(@NonNull Context context, @NonNull Location location) {
        super(context, location);
    }

    @Nullable
    public BaseAdapter2 getPrimaryAdapter() {
        return null;
    }

    @Nullable
    public BaseAdapter2 getSecondaryAdapter() {
        return null;
    }

    /**
     * Whether the page's details are shown in full rather than collapsed.
     */
    public boolean isExpanded() {
        return false;
    }

    @Nullable
    @Override
    public BaseAdapter2 getHeaderIconAdapter() {
        return getPrimaryAdapter();
    }

    @Nullable
    @Override
    public BaseAdapter2 getDetailsAdapter() {
        return getSecondaryAdapter();
    }
}
