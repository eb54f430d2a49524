package app.core.kids.navigate;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.connection.display.DelayTextFormatter;
import app.core.steps.JourneyContext;
import app.data.model.Journey;
import app.data.model.Stop2;
import app.data.model.Trip;
import app.util.HafasUtils;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the kids navigation's step of getting on a ride: when and where it leaves.
 */
public class JourneyStepContext extends JourneyContext {

    public JourneyStepContext(@NonNull Context context) {
        super(context);
    }

    /**
     * The ride's departure time, its delay when known in real time and, if asked, its platform.
     */
    @NonNull
    public CharSequence buildText(@NonNull Journey trip, boolean withPlatform) {
        Stop2 departure = trip.getDepartureStop();
        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.haf_kids_navigate_departs_at,
                HafasUtils.formatStopTime(context, departure.getDepartureTime(), true)));
        if (departure.isDepartureRealtime()) {
            text.append(" ").append(new DelayTextFormatter(context).buildKidsDelaySpannable(departure.getDepartureTime(),
                    departure.getDepartureRealtime(), departure.isDepartureApproximateDelay(), false, departure.getDepartureDelayType()));
        }
        Spanned platform = buildDirection(departure.getDirectionText());
        if (withPlatform && platform != null) {
            text.append(", ").append(platform);
        }
        return text;
    }

    /**
     * The ride's stops in their order, each with the ride.
     */
    @NonNull
    public List<Pair<Trip, Stop2>> findStopPairs(@NonNull Journey trip) {
        List<Pair<Trip, Stop2>> pairs = new ArrayList<>();
        for (int i = 0; i < trip.getStopCount(); i++) {
            pairs.add(new Pair<>(trip, trip.getStop(i)));
        }
        return pairs;
    }

    /**
     * The index of the first stop with the key; the list's size when none has it.
     */
    public int indexOfStop(@NonNull List<Pair<Trip, Stop2>> pairs, @Nullable String key) {
        for (int i = 0; i < pairs.size(); i++) {
            if (key != null && key.equals(pairs.get(i).second.getKey())) {
                return i;
            }
        }
        return pairs.size();
    }

    /**
     * The platform text for a stop's direction text; null without one.
     */
    @Nullable
    public Spanned buildDirection(@Nullable String directionText) {
        return directionText == null ? null : new SpannedString(context.getString(R.string.haf_descr_platform, directionText));
    }
}
