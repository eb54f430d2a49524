package app.map.hint;

import androidx.annotation.Nullable;

import app.tilelayer.MapTileLayers;

import de.talnolor.maps.pojo.MapMode;

import org.greenrobot.eventbus.EventBus;

/**
 * The base map mode a map screen shows and the tile layers of that mode. Mode changes are posted
 * on the event bus.
 */
public class MapModeState {

    /**
     * Posted when the mode of a map screen changed.
     */
    public static class MapModeChangedEvent {
        public final MapModeState state;
        public final String name;

        public MapModeChangedEvent(MapModeState state, String name) {
            this.state = state;
            this.name = name;
        }
    }

    @Nullable
    public MapMode currentMode;
    /**
     * The tile layers of the current mode when it is drawn from tile URLs.
     */
    @Nullable
    public MapTileLayers mapTileLayers;
    public final EventBus eventBus = EventBus.getDefault();

    /**
     * Puts the tile layers of the current mode on the map again, so their tiles are fetched anew.
     */
    public void applyMode() {
        if (mapTileLayers != null) {
            mapTileLayers.hideLayers();
            mapTileLayers.showLayers();
        }
    }
}
