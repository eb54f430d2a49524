package app.haconmap.core.tiles.sources;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Plain stand-in for the tile engine: the tiles of a plan as files under "tiles/<name>" in the
 * app's external files, fetched from the base URL when missing, for the zoom levels given.
 */
public class FileTileSource implements TileSource {
    public final int minZoom;
    public final int maxZoom;
    public final int tileSize;
    public final File directory;
    @Nullable
    public final String baseUrl;

    public FileTileSource(Context context, int minZoom, int maxZoom, int tileSize, String name, @Nullable String baseUrl) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.tileSize = tileSize;
        this.directory = new File(context.getExternalFilesDir("tiles"), name);
        this.baseUrl = baseUrl;
    }

    @Override
    public int getTileSize() {
        return tileSize;
    }
}
