/*
 * Fills the page for riding a journey: the label is the arrival stop, the detail names the stop
 * before it, stopsSummary counts the stops, duration is formatted long, and text is the bold
 * departure time. getAdapter builds the stop list lazily, in the segment's line colour.
 */
package kids.navigate.step;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Journey;
import app.data.model.Stop2;
import app.core.kids.navigate.RideStepContext;
import app.core.kids.style.LineColorProvider;
import app.core.steps.RideContext;
import app.core.util.DurationFormat;
import app.util.HafasUtils;
import app.connection.display.RouteStyler;

import de.talnolor.common.R;

public class RideStepItem extends BaseStepItem {

    public final RouteStyler segment;

    public final Journey trip3;

    public RideStepItem(Journey trip, RouteStyler segment, RideContext context) {
        this.segment = segment;
        this.trip3 = trip;
        RideStepContext rideStepContext = (RideStepContext) context;
        this.instruction = rideStepContext.context.getString(R.string.haf_kids_navigate_ride_until_station);
        this.label = trip.getArrivalStop().getLocation().getName();
        // getStopCount() - 2 is the stop just before the arrival, e.g. index 3 with 5 stops; the
        // journey needs at least two stops.
        this.detail = rideStepContext.context.getString(R.string.haf_kids_navigate_ride_after_station, trip.getStop(trip.getStopCount() - 2).getLocation().getName());
        this.icon = segment.getDrawable();
        this.trip = trip;
        // Counts the stops after departure, e.g. 5 stops gives 4; the value picks the plural form
        // and fills in the number.
        int stopCount = trip.getStopCount() - 1;
        this.stopsSummary = rideStepContext.context.getResources().getQuantityString(R.plurals.haf_kids_navigate_stop_details, stopCount, stopCount);

        // A duration of -1 is formatted as 0.
        String durationText = HafasUtils.formatDuration(rideStepContext.context, trip.getDuration() == -1 ? 0 : trip.getDuration(), DurationFormat.LONG);
        this.duration = rideStepContext.context.getString(R.string.haf_kids_navigate_stop_duration, durationText);

        Transformations.map(this.text, (l -> l != null && l.length() > 0));
        Stop2 from = trip.getDepartureStop();
        MutableLiveData<CharSequence> mutableLiveData = this.text;
        Spannable formatDepartureTime = rideStepContext.formatter.buildTimeSpannable(from.getDepartureTime(), from.getDepartureRealtime(), from.isDepartureApproximateDelay(), true, from.getDepartureDelayType());
        // Relies on buildTimeSpannable returning a SpannableStringBuilder; the bold span covers
        // the whole time, and INCLUSIVE_EXCLUSIVE would also make text inserted at its start bold.
        SpannableStringBuilder builder = (SpannableStringBuilder) formatDepartureTime;
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mutableLiveData.setValue(formatDepartureTime);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Created on first request and reused after that.
        if (adapter == null) {
            this.adapter = new StopsAdapter(new LineColorProvider(segment.getLineStyle()), trip3);
        }
        return adapter;
    }
}
