/*
 * Supplies the settings entries for a map: at most one live-map settings page, offered only while
 * the overlay settings are enabled.
 */
package app.map.ui;

import app.map.hint.MapItemSource;
import app.map.hint.LiveMapFilterSettings;
import app.map.hint.MapSettings;
import app.map.overlay.OverlaySettings;
import app.ui.BaseFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * Provides the settings entries for the map
 */
public class NetworkMapMenuProvider implements MapItemSource {

    public final BaseFragment activity;
    public final LiveMapFilterSettings mapSource;
    public OverlaySettings settings;
    public MapSettings mapModel;


    public NetworkMapMenuProvider(BaseFragment activity, LiveMapFilterSettings mapSource, OverlaySettings settings, MapSettings mapModel) {
        this.activity = activity;
        this.mapSource = mapSource;
        this.settings = settings;
        this.mapModel = mapModel;
    }

    /**
     * build the menu items for the attached map model
     */
    @Override
    public List<SettingsBaseFragment> getItems() {
        // Returns an empty list when settings are disabled, or when the map model has neither a
        // live map nor train positions. Otherwise the list holds one LiveMapSettingsFragment.
        final LinkedList<SettingsBaseFragment> list = new LinkedList<>();
        if (settings.enabled) {
            if (mapModel.hasLiveMap() || mapModel.hasTrainPositions()) {
                list.add(new LiveMapSettingsFragment(activity, mapModel, mapSource));
            }
        }
        return list;
    }

    /**
     * Reads the flag on each call, so a change to settings.enabled shows at once.
     */
    @Override
    public boolean isEnabled() {
        return settings.enabled;
    }

}
