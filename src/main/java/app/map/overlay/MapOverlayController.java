package app.map.overlay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.map.hint.AbstractHintLayer;

import de.talnolor.maps.screen.BasicMapScreen;

/**
 * The layers one flyout puts on the map; clear() takes them all off again when the flyout goes.
 */
public class MapOverlayController {
    public final BasicMapScreen mapScreen;
    public final List<AbstractHintLayer> layers = new ArrayList<>();

    public MapOverlayController(@NonNull BasicMapScreen mapScreen) {
        this.mapScreen = mapScreen;
    }

    /** Shows the layer on the map and remembers it for clear(). */
    public void add(@NonNull AbstractHintLayer layer) {
        layers.add(layer);
        mapScreen.addMapData(layer);
    }

    public void remove(@Nullable AbstractHintLayer layer) {
        if (layer != null && layers.remove(layer)) {
            mapScreen.removeMapData(layer);
        }
    }

    public void clear() {
        for (AbstractHintLayer layer : layers) {
            mapScreen.removeMapData(layer);
        }
        layers.clear();
    }
}
