package app.haconmap.core.tiles;

import android.content.Context;

import app.haconmap.core.tiles.providers.TileProviderType;
import app.haconmap.core.tiles.sources.TileCache;

import de.talnolor.haconmap.view.MapView;

import java.util.EnumSet;
import java.util.Set;

/**
 * Plain stand-in for the tile engine: hands tiles to a map view from the sources it may use.
 */
public class TileProvider {
    public final Context context;
    public final TileCache cache;
    public final MapView mapView;
    public final Set<TileProviderType> types = EnumSet.noneOf(TileProviderType.class);

    public TileProvider(Context context, TileCache cache, MapView mapView) {
        this.context = context.getApplicationContext();
        this.cache = cache;
        this.mapView = mapView;
    }

    public void addProviderType(TileProviderType type) {
        types.add(type);
    }
}
