package app.text;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.JourneyItem;

import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * Texts read out by screen readers for the journeys of a station board.
 */
public final class JourneyTextHelper {

    private JourneyTextHelper() {
    }

    /**
     * The name of the stop a board entry calls at; empty without a location.
     */
    @NonNull
    public static String getLocationDescription(@NonNull Context context, @Nullable Location location, @NonNull JourneyItem entry) {
        return location != null && location.getName() != null ? location.getName() : "";
    }

    /**
     * The line of a board entry and where it goes to (departures) or comes from (arrivals), for
     * example "Bus 5, To Main Station".
     */
    @NonNull
    public static String getJourneyDescription(@NonNull Context context, @NonNull JourneyItem entry, boolean departure) {
        StringBuilder text = new StringBuilder();
        if (entry.getProduct() != null && entry.getProduct().getName() != null) {
            text.append(entry.getProduct().getName());
        }
        String direction = entry.getDirection();
        if (direction != null && !direction.isEmpty()) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(context.getString(departure ? R.string.haf_descr_connectionrequestscreen_trip_to
                    : R.string.haf_descr_connectionrequestscreen_trip_from, direction));
        }
        return text.toString();
    }
}
