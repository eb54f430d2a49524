/*
 * Bridges the location search back to the screen: a chosen location is posted into the bound
 * LiveData, and the navigator swaps back to the given fragment.
 */
package app.evvobex;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import location.listener.LocationListener2;
import app.main.ConnectionStackNavigator;
import app.ui.BaseFragment;

import de.talnolor.data.Location;

public final class StationSearchListener implements LocationListener2 {

    public final ConnectionStackNavigator navigation;
    public final BaseFragment fragment;

    @NonNull
    public final MutableLiveData<Location> locationData;

    public StationSearchListener(ConnectionStackNavigator navigation, BaseFragment fragment, @NonNull MutableLiveData<Location> locationData) {
        super();

        this.navigation = navigation;
        this.fragment = fragment;
        this.locationData = locationData;
    }

    @Override public void onLocationResult(Location location, int requestID) {
        // postValue may be called from any thread; the LocationObserver receives the value on the
        // main thread once the fragment's view is active again.
        this.locationData.postValue(location);
        this.navigation.swapPages(this.fragment, this.fragment, 7);
    }
}
