package app.haconmap.core.tiles.sources;

/**
 * A set of map tiles of one plan, all of one size in pixels.
 */
public interface TileSource {
    int getTileSize();
}
