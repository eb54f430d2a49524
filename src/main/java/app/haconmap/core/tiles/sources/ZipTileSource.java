package app.haconmap.core.tiles.sources;

import android.content.Context;

import java.io.File;

/**
 * Plain stand-in for the tile engine: the tiles of a plan installed as "tiles/<name>.zip" in the
 * app's external files.
 */
public class ZipTileSource implements TileSource {
    public final int tileSize;
    public final File zipFile;

    public ZipTileSource(Context context, int tileSize, String name) {
        this.tileSize = tileSize;
        this.zipFile = new File(context.getExternalFilesDir("tiles"), name + ".zip");
    }

    @Override
    public int getTileSize() {
        return tileSize;
    }
}
