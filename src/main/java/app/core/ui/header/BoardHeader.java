/*
 * Supplies what a location header shows, mostly as fixed defaults. getName and hasLocation read
 * the mutable location field each time they are called; isFavoriteFocusable follows
 * isFavoriteShown; every other getter returns a constant. With these defaults the header shows a
 * name of up to two lines in the default typeface and a divider, and has no icon, subtitle,
 * favorite, close button, click handling or adapters.
 */
package app.core.ui.header;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import app.ui.option.BaseAdapter2;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.FavoriteAndDistanceView;

/**
 * What a {@link de.talnolor.ui.view.LocationView} shows for a location: icon, name, subtitle,
 * products, favorite, distance from the current position and the header messages.
 */
public class BoardHeader {
    public final Context context;
    /**
     * Mutable and nullable; changing it changes the next results of getName and hasLocation
     * without any other call.
     */
    @Nullable
    public Location location;
    @Nullable
    public GeoPoint currentLocation;

    public BoardHeader(Context context, @Nullable Location location) {
        this.context = context;
        this.location = location;
    }

    @Nullable
    public Drawable getIcon() {
        return null;
    }

    @Nullable
    public CharSequence getName() {
        // Without a location there is no name, so a caller gets null rather than an empty text.
        return location != null ? location.getName() : null;
    }

    @Nullable
    public CharSequence getSubtitle() {
        return null;
    }

    /**
     * Fixed at 2 here; getName's text is not cut by this class itself.
     */
    public int getMaxLines() {
        return 2;
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public boolean hasLocation() {
        return location != null;
    }

    public boolean isCurrentPosition() {
        return false;
    }

    public boolean isFavoriteShown() {
        return false;
    }

    public boolean isFavorite() {
        return false;
    }

    /**
     * Follows isFavoriteShown, so both answers change together; with the defaults here both are
     * false.
     */
    public boolean isFavoriteFocusable() {
        return isFavoriteShown();
    }

    @Nullable
    public View.OnClickListener getFavoriteClickListener(FavoriteAndDistanceView view) {
        return null;
    }

    public boolean isNextVisible() {
        return false;
    }

    public boolean isDividerVisible() {
        return true;
    }

    /**
     * Returned whether or not isDividerVisible is true; the resource comes from the library's R
     * class.
     */
    public int getDividerBackground() {
        return de.talnolor.android.R.drawable.haf_list_divider;
    }

    public boolean isCloseButtonVisible() {
        return false;
    }

    public boolean isFocusable() {
        return false;
    }

    public boolean isClickable() {
        return false;
    }

    @Nullable
    public BaseAdapter2 getDetailsAdapter() {
        return null;
    }

    @Nullable
    public BaseAdapter2 getHeaderIconAdapter() {
        return null;
    }
}
