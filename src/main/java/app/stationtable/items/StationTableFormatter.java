/*
 * Builds the spoken stop name for station table rows by placing the stop's location name into the
 * departure or the arrival description string, chosen by the departure flag.
 */
package app.stationtable.items;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.model.Stop2;

import de.talnolor.android.R;

public class StationTableFormatter {
    public final Context context;

    public StationTableFormatter(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public String createStopName(@NonNull Stop2 stop, boolean departure) {
        return context.getResources().getString(departure ?
                R.string.haf_descr_departure_station : R.string.haf_descr_arrival_station,
                stop.getLocation().getName());
    }
}
