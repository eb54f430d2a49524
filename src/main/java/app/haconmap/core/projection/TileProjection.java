package app.haconmap.core.projection;

/**
 * Plain stand-in for the tile engine: places tiles of a size in pixels on the screen.
 */
public class TileProjection {
    public float tileSize;

    public TileProjection(float tileSize) {
        this.tileSize = tileSize;
    }

    public float getTileSize() {
        return tileSize;
    }
}
