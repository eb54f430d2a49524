package de.talnolor.haconmap.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.haconmap.core.projection.TileProjection;
import app.haconmap.core.tiles.TileProvider;
import app.haconmap.core.tiles.sources.TileSource;

/**
 * Plain stand-in for the app's tile map view (network plans): keeps its tile source and provider,
 * projection and zoom limit, and draws only its background.
 */
public class MapView extends FrameLayout {
    public TileProjection projection = new TileProjection(256);
    @Nullable
    public TileProvider tileProvider;
    @Nullable
    public TileSource tileSource;
    public boolean rotationEnabled = true;
    public int minZoomLevel;

    public MapView(Context context) {
        super(context);
    }

    public void setTileProvider(TileProvider provider) {
        this.tileProvider = provider;
    }

    /**
     * The projection follows the source's tile size.
     */
    public void setTileSource(TileSource source) {
        this.tileSource = source;
        projection = new TileProjection(source.getTileSize());
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setMinZoomLevel(int level) {
        this.minZoomLevel = level;
    }
}
