/*
 * Holds the user's search inputs as LiveData so the fragment can observe them and the search
 * thread can read them: start, target, an optional date, and a label passed through to
 * TariffRequestParams.
 */
package app.evvobex;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.data.model.DateTime;
import app.main.AppConfig;

import de.talnolor.data.Location;

public final class EvvoBexRequest {

    public String label;

    @NonNull
    public final MutableLiveData<Location> startLocation;

    @NonNull
    public final MutableLiveData<Location> targetLocation;

    @NonNull
    public final MutableLiveData<DateTime> date;

    public EvvoBexRequest(final String label) {
        super();
        this.label = label;
        this.startLocation = new MutableLiveData<Location>();
        this.targetLocation = new MutableLiveData<Location>();
        this.date = new MutableLiveData<DateTime>();

        // without the "now" mode the current time is preselected
        if (!AppConfig.sharedInstance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            // postValue delivers on the main thread later, so getValue still returns null right
            // after construction.
            this.date.postValue(new DateTime());
        }
    }

}
