/*
 * Builds, once at construction, the trip and a readable arrival/departure time line for the stop
 * in the given view model's current departure query. Both values are published with postValue, so
 * observers see them only after the main thread runs, not right after the constructor returns.
 */
package app.stationtable;

import app.util.HafasUtils;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.data.model.Trip;
import c.a.r.stationtable.StationTableRequest;
import app.wellalin.StationTableViewModel;

import de.talnolor.common.R;

public class JourneyTimesViewModel {
    public LiveData<Boolean> hasProducts;
    public Context context;
    public MutableLiveData<Trip> productsLive;
    public MutableLiveData<String> journeyTimes;

    public JourneyTimesViewModel(Context context, StationTableViewModel vm) {
        this.productsLive = new MutableLiveData<>();
        // True whenever a trip is set; false when the query or its trip is null.
        this.hasProducts = Transformations.map(this.productsLive, it -> it != null);
        this.journeyTimes = new MutableLiveData<>();
        this.context = context;
        StationTableRequest originLocation = vm.departureQuery.getValue();
        this.productsLive.postValue(originLocation != null ? originLocation.trip : null);
        // Stays null when there is no query or no stop, so null is posted to journeyTimes.
        String times = null;
        if (originLocation != null && originLocation.stop != null) {
            StringBuilder dateTimeString = new StringBuilder();
            String arrString = HafasUtils.formatStopTime(context, originLocation.stop.getArrivalTime(), false);
            String depString = HafasUtils.formatStopTime(context, originLocation.stop.getDepartureTime(), false);
            if (!TextUtils.isEmpty(arrString)) {
                dateTimeString.append(context.getString(R.string.haf_stationtable_journey_arr_time, arrString));
            }
            if (!TextUtils.isEmpty(depString)) {
                // Example: arrival "10:02" and departure "10:05" give the arrival text, a comma
                // and then the departure text; if only one time formats, that text stands alone.
                if (dateTimeString.length() > 0) {
                    dateTimeString.append(", ");
                }
                dateTimeString.append(context.getString(R.string.haf_stationtable_journey_dep_time, depString));
            }
            // Neither time formats to a non-empty string, so the stop is shown as passed through.
            if (dateTimeString.length() == 0) {
                dateTimeString.append(context.getString(R.string.haf_stationtable_journey_pass_through));
            }
            times = dateTimeString.toString();
        }
        this.journeyTimes.postValue(times);
    }
}
