/*
 * Runnable that swaps the indoor floor tile layer held by an IndoorMapLevelManager, clearing the
 * old layer and adding one built from the given Floor.
 */
package app.map.overlay;

import android.content.Context;

import app.data.model.Floor;
import app.tilelayer.TileLayerSource;

import de.talnolor.maps.manager.IndoorMapLevelManager;

public class IndoorLevelUpdater implements Runnable {

    public final IndoorMapLevelManager manager;
    public final Floor mapLayer;

    public IndoorLevelUpdater(IndoorMapLevelManager manager, Floor mapLayer) {
        this.manager = manager;
        this.mapLayer = mapLayer;
    }
        /**
         * Replaces the manager's tile layer with one for the floor, removing the existing one if
         * necessary.
         */
        @Override
        public void run() {
            if (manager.tileLayerSource != null) {
                manager.mapScreen.mapView.removeLayer(manager.tileLayerSource);
                manager.tileLayerSource = null;
            }

            // A null floor leaves the map with no indoor layer, and so does a screen without a
            // context, because the old layer was already removed above.
            if (mapLayer != null) {
                Context context = manager.mapScreen.getContext();
                if (context != null) {
                    manager.tileLayerSource = new TileLayerSource(mapLayer, context);
                    manager.mapScreen.addLayer(manager.tileLayerSource);
                }
            }
        }
}
