/*
 * Inflates a star, a distance text and a direction arrow. Every setter for the current position,
 * the location or the direction flag calls update, which either hides distance and arrow or
 * computes the great-circle distance and initial bearing between the two points and shows both.
 * The star works independently: setFavorite swaps its icon and runs the listener, and
 * setShowFavorite only shows or hides it.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;

/**
 * A location's favorite star, and its distance and direction from the current position.
 */
public class FavoriteAndDistanceView extends LinearLayout {
    public ImageView favoriteButton;
    public TextView distanceView;
    public ImageView directionView;

    public boolean favorite;
    public boolean showFavorite = true;
    public boolean showDirection = true;
    /** The distance text, empty while unknown. */
    public CharSequence distance = "";

    @Nullable
    private GeoPoint currentLocation;
    @Nullable
    private GeoPoint location;
    @Nullable
    private Runnable favoriteStatusChangedListener;

    public FavoriteAndDistanceView(Context context) {
        this(context, null);
    }

    public FavoriteAndDistanceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.haf_view_favorite_and_distance, this, true);
        favoriteButton = findViewById(R.id.button_favorite);
        distanceView = findViewById(R.id.text_distance);
        directionView = findViewById(R.id.image_direction);
        // Neither point is known yet, so this hides the distance and the arrow.
        update();
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        favoriteButton.setImageResource(favorite ? R.drawable.haf_ic_favorite_on : R.drawable.haf_ic_favorite_off);
        // Runs on every call, even when the value is unchanged.
        if (favoriteStatusChangedListener != null) {
            favoriteStatusChangedListener.run();
        }
    }

    public void setFavoriteStatusChangedListener(@Nullable Runnable listener) {
        this.favoriteStatusChangedListener = listener;
    }

    public void setShowFavorite(boolean showFavorite) {
        this.showFavorite = showFavorite;
        favoriteButton.setVisibility(showFavorite ? VISIBLE : GONE);
    }

    public void setShowDirection(boolean showDirection) {
        this.showDirection = showDirection;
        update();
    }

    public void setCurrentLocation(@Nullable GeoPoint currentLocation) {
        this.currentLocation = currentLocation;
        update();
    }

    public void setLocation(@Nullable GeoPoint location) {
        this.location = location;
        update();
    }

    /**
     * Distance and direction are shown when both points are known and direction is on.
     */
    private void update() {
        // Turning direction off hides the distance text as well, not only the arrow.
        if (!showDirection || currentLocation == null || location == null) {
            distance = "";
            distanceView.setVisibility(GONE);
            directionView.setVisibility(GONE);
            return;
        }
        double lat1 = Math.toRadians(currentLocation.getLatitude());
        double lat2 = Math.toRadians(location.getLatitude());
        double dLon = Math.toRadians(location.getLongitude() - currentLocation.getLongitude());
        // Haversine term: sin²(Δlat/2) + cos lat1 · cos lat2 · sin²(Δlon/2), with all angles in
        // radians.
        double a = Math.sin((lat2 - lat1) / 2) * Math.sin((lat2 - lat1) / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The mean Earth radius 6,371 km times the central angle; two equator points 0.01° apart
        // give about 1,112 m.
        double meters = 6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // The initial bearing from the current position to the location, in −180..180 degrees,
        // with 0 pointing north and positive values clockwise; a location due east gives 90.
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(lat2),
                Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)));
        // Below 1,000 m the distance is shown in whole rounded metres; above that, kilometres are
        // passed as a double, so 1,112 m becomes 1.112 for the km format.
        distance = meters < 1000
                ? getContext().getString(R.string.haf_distance_m, (int) Math.round(meters))
                : getContext().getString(R.string.haf_distance_km, meters / 1000d);
        distanceView.setText(distance);
        distanceView.setVisibility(VISIBLE);
        // View rotation is clockwise in degrees, the same sense as the bearing.
        directionView.setRotation((float) bearing);
        directionView.setVisibility(VISIBLE);
    }
}
