package app.haconmap.core.tiles.sources;

import android.content.Context;

/**
 * Plain stand-in for the tile engine: the cache of tiles for the zoom levels given.
 */
public class TileCache {
    public final Context context;
    public final int minZoom;
    public final int maxZoom;

    public TileCache(Context context, int minZoom, int maxZoom) {
        this.context = context.getApplicationContext();
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }
}
