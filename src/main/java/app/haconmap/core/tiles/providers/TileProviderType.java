package app.haconmap.core.tiles.providers;

/**
 * Where a tile provider may take tiles from: an installed zip, files on the device, or downloads.
 */
public enum TileProviderType {
    ZIPFILE,
    FILESYSTEM,
    DOWNLOAD
}
