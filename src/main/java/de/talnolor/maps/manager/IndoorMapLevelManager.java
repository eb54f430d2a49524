package de.talnolor.maps.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tilelayer.TileLayerSource;

import de.talnolor.maps.screen.BasicMapScreen;

/**
 * Keeps the tile layer of the indoor floor shown on a map screen.
 */
public class IndoorMapLevelManager {
    @NonNull
    public final BasicMapScreen mapScreen;
    @Nullable
    public TileLayerSource tileLayerSource;

    public IndoorMapLevelManager(@NonNull BasicMapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }
}
