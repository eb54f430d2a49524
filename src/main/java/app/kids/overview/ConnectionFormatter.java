/*
 * Turns a stop's planned times and realtime data into styled text for the connection rows.
 * formatTime gives the planned time and strikes it through when the connection is cancelled.
 * formatDelay gives either the cancel label in the cancel colour or the delay text built by
 * DelayTextFormatter. applyCancelStyle is shared with the adapter, which uses it to style the
 * station line the same way.
 */
package app.kids.overview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.util.HafasUtils;
import app.data.model.Stop2;
import app.connection.text.ConnectionTextProvider;
import app.connection.display.DelayTextFormatter;

import de.talnolor.common.R;

public class ConnectionFormatter implements ConnectionTextProvider {

    public final Context context;
    public final DelayTextFormatter textFormatter;

    public ConnectionFormatter(@NonNull Context context) {
        this.context = context;
        this.textFormatter = new DelayTextFormatter(context);
    }

    public Spannable formatDelay(@NonNull Stop2 stop, boolean isDeparture, boolean isCancelled, boolean isShort) {
        SpannableStringBuilder delayText = new SpannableStringBuilder();
        // A cancelled stop shows only the coloured cancel label; no delay is computed for it.
        if (isCancelled) {
            // add cancel string
            delayText.append(context.getString(R.string.haf_kids_connection_cancelled));
            int cancelledColor = ContextCompat.getColor(context, de.talnolor.android.R.color.haf_connection_cancel);
            delayText.setSpan(new ForegroundColorSpan(cancelledColor), 0, delayText.length(), 0);
        } else {
            // The isDeparture flag picks the departure or the arrival set of fields for all four
            // values, so time, delay, realtime flag and delay type always come from the same side.
            int minute = (isDeparture ? stop.getDepartureTime() : stop.getArrivalTime());
            int delay = (isDeparture ? stop.getDepartureRealtime() : stop.getArrivalRealtime());
            boolean realtime = (isDeparture ? stop.isDepartureRealtime() : stop.isArrivalRealtime());
            int delayType = (isDeparture ? stop.getDepartureDelayType() : stop.getArrivalDelayType());
            delayText.append(textFormatter.buildKidsDelaySpannable(minute, delay, realtime, isShort, delayType));
        }
        return delayText;
    }

    public Spannable formatTime(@NonNull Stop2 stop, boolean isDeparture, boolean isCancelled) {
        int minute = (isDeparture ? stop.getDepartureTime() : stop.getArrivalTime());
        // Uses the planned minute only; the realtime delay is shown separately through
        // formatDelay.
        SpannableStringBuilder stopTime = new SpannableStringBuilder(HafasUtils.formatStopTime(context, minute, true));
        if (isCancelled) {
            applyCancelStyle(stopTime);
        }
        return stopTime;
    }

    /**
     * The spans cover the text's length at the time of the call, so any text appended afterwards
     * stays unstyled.
     */
    public void applyCancelStyle(SpannableStringBuilder text) {
        int cancelColor = ContextCompat.getColor(context, de.talnolor.android.R.color.haf_connection_cancel);
        text.setSpan(new ForegroundColorSpan(cancelColor), 0, text.length(), 0);
        text.setSpan(new StrikethroughSpan(), 0, text.length(), 0);
    }

}
