/*
 * Bridges lookup results into LiveData. Each found location is wrapped as a SUCCESS result and
 * posted, which works from the background threads that lookups run on.
 */
package app.location.lookup;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import location.sensor.LocationResult2;
import location.sensor.LookupStatus;

import de.talnolor.data.Location;

public class LiveDataLocationCallback implements LocationCallback {
    public final MutableLiveData liveData;

    public LiveDataLocationCallback(LocationLookup lookup, MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onLocationFound(@NonNull Location location) {
        // postValue hands the value to observers on the main thread, and when posts come in
        // quickly only the latest value reaches them.
        liveData.postValue(new LocationResult2(location, LookupStatus.SUCCESS));
    }
}
