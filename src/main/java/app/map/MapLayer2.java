package app.map;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import java.net.URL;

/**
 * A tile layer a map view shows: where each tile comes from, its size, zoom range and stacking.
 */
public interface MapLayer2 {
    boolean isOnlineOnly();

    URL getTileUrl(int zoom, int x, int y);

    int getTileWidth();

    int getTileHeight();

    int getMinZoom();

    int getMaxZoom();

    float getZIndex();

    void onAttach(RelativeLayout relativeLayout);

    void onDetach(RelativeLayout relativeLayout);

    void setEnabled(boolean enabled);

    /**
     * Directory of the offline tiles of this layer, or null when it has none.
     */
    String getOfflinePath();

    @NonNull
    String getId();
}
