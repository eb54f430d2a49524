/*
 * On each observed value, refreshes the fragment's map. When AppUtils.enabled is set this goes
 * through the map navigator. Otherwise the map data is detached from the fragment's map screen and
 * attached again.
 */
package app.locationinfo;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.hci.task.AppUtils;

import de.talnolor.data.Location;

public class RefreshObserver implements Observer {
    public final LocationInfoFragment fragment;

    public RefreshObserver(LocationInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object obj) {
        Location location = (Location) obj;
        if (AppUtils.enabled) {
            fragment.getMapNavigator().refresh();
        } else {
            fragment.detachMapData(fragment.mapScreen);
            fragment.attachMapData(fragment.mapScreen);
        }
    }
}
