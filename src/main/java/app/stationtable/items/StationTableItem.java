/*
 * Base model for one departure or arrival row. The constructor derives all row data once from the
 * journey entry: platform, direction text, product icon, two info values and a hash key. The
 * static createContentDescription assembles a spoken summary of the row. titleText uses it with
 * delay text, and subtitleText uses it with a plain time description. Concrete row types supply
 * bind.
 */
package app.stationtable.items;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.connection.display.DelayTextFormatter;
import app.connection.display.ProductIcon;
import app.data.model.JourneyItem;
import app.data.model.Stop2;
import app.core.base.resources.styles.IconStyles;
import app.text.JourneyTextHelper;
import app.ui.option.LoadableValue;
import app.ui.option.LoadedValue;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.StopTimeView;

import kotlin.Lazy;

/**
 * Station table entry line with lazily created time texts and content descriptions.
 */
public abstract class StationTableItem implements StationTableItem2 {
    public final StationTableFormatter formatter;
    public final JourneyItem entry;
    public final boolean isDeparture;
    public final LoadableValue<?> stationInfo, journeyInfo;
    public final Stop2 stop;
    public final String stopName;
    public final boolean platformChanged;
    public final int date, platformOrTrack;
    public final CharSequence contentText;
    public final Drawable icon;
    public final Lazy<StopTimeView.Model> timeText, platformText;
    public final Lazy<String> titleText, subtitleText;
    public final String platformDescription;
    public final boolean hasIcon, hasStationInfo, hasJourneyInfo, hasPlatform, hasAlternative;
    /**
     * Hash of the product name followed by the location name, so two rows of the same product at
     * the same stop get the same key.
     */
    public final int hashKey;
    public final boolean isCancelled;
    public View.OnClickListener clickListener;
    public boolean isReady;
    public boolean isExpanded;

    public StationTableItem(@NonNull StationTableFormatter formatter,
                            @NonNull JourneyItem entry,
                            boolean isDeparture,
                            boolean isExpanded,
                            boolean hasAlternative) {
        this.formatter = formatter;
        this.entry = entry;
        this.isDeparture = isDeparture;
        this.isExpanded = isExpanded;
        this.hasAlternative = hasAlternative;
        // Both info values load from the entry's stop, each with its own icon style; each has-flag
        // is true only when its value counts at least one item.
        journeyInfo = new LoadedValue<>(formatter.context, IconStyles.getInstance(formatter.context)
                .styles.get("WellaLinJourney"), entry.getStop(), false);
        hasJourneyInfo = journeyInfo != null && journeyInfo.getCount() > 0;
        stationInfo = new LoadedValue<>(formatter.context, IconStyles.getInstance(formatter.context)
                .styles.get("WellaLinJourneyInfo"), entry.getStop(), false);
        hasStationInfo = stationInfo != null && stationInfo.getCount() > 0;
        stop = entry.getStop();
        stopName = formatter.createStopName(stop, isDeparture);
        // All platform fields follow isDeparture, reading either the departure or the arrival side
        // of the stop.
        platformOrTrack = isDeparture ? stop.getDeparturePlatformOrTrack() :
                stop.getArrivalPlatformOrTrack();
        platformChanged = isDeparture ? stop.isDeparturePlatformChanged() :
                stop.isArrivalPlatformChanged();
        platformDescription = HafasUtils.getPlatformText(formatter.context,
                isDeparture ? stop.getDeparturePlatform() : stop.getArrivalPlatform(),
                R.string.haf_descr_platform);
        // A null or empty platform text means there is no platform to show.
        hasPlatform = !TextUtils.isEmpty(platformDescription);
        // date is assigned further below; it is read when the lazy value is first used
        platformText = HafasUtils.lazy(() -> new StopTimeView.Model(stop, isDeparture, true, getThis().date,
                "stationtable"));
        timeText = HafasUtils.lazy(() -> new StopTimeView.Model(stop, isDeparture, false, getThis().date,
                "stationtable"));
        contentText = HafasUtils.getDirectionText(formatter.context, entry, isDeparture);
        icon = new ProductIcon(formatter.context, entry).getDrawable();
        hasIcon = icon != null;
        isReady = true;
        date = entry.getEntryDate().getDate();
        isCancelled = isStopCancelled(entry);
        hashKey = (entry.getProduct().getName() + stop.getLocation().getName()).hashCode();
        // The title includes delay text, the subtitle the plain time description; each is built on
        // first access.
        titleText = HafasUtils.lazy(() -> createContentDescription(getThis(), true));
        subtitleText = HafasUtils.lazy(() -> createContentDescription(getThis(), false));
    }

    /**
     * Assembles the description in this order: side label, time text, a cancelled marker, location
     * and colon, journey description, optional stop info, and a platform-change note. After that
     * come "; "-separated parts for a cancelled row, the alternative stop name and both info
     * descriptions. Parts that are empty still add their surrounding spaces.
     */
    public static String createContentDescription(StationTableItem item, boolean showDelayText) {
        StationTableFormatter formatter = item.formatter;
        JourneyItem entry = item.entry;
        boolean isDeparture = item.isDeparture;
        boolean cancelled = item.isStopCancelled(entry);
        int date = item.date;
        boolean platformChanged = item.platformChanged;
        boolean hasAlternative = item.hasAlternative;
        LoadableValue<?> journeyInfo = item.journeyInfo;
        LoadableValue<?> stationInfo = item.stationInfo;
        Stop2 stop = entry.getStop();
        SpannableStringBuilder builder = new SpannableStringBuilder(formatter.context.getString(isDeparture
                ? R.string.haf_descr_stationlist_departures : R.string.haf_descr_stationlist_arrivals));
        DelayTextFormatter delayFormatter = new DelayTextFormatter(formatter.context);
        // Delay texts are formatted relative to the row's date.
        delayFormatter.referenceTime = date;
        builder.append(" ");
        int plannedTime = isDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
        int realTime = isDeparture ? stop.getDepartureRealtime() : stop.getArrivalRealtime();
        builder.append(showDelayText ? delayFormatter.getDelayText(plannedTime, realTime)
                : delayFormatter.getDescription(plannedTime, realTime));
        builder.append(" ");
        // This marker checks both stop sides regardless of isDeparture. The later cancelled part
        // uses only the row's side plus the journey's problem state.
        builder.append(!stop.isArrivalCancelled() && !stop.isDepartureCancelled() ? ""
                : formatter.context.getString(R.string.haf_descr_conn_connection_canceled) + " ");
        builder.append(JourneyTextHelper.getLocationDescription(formatter.context, stop.getLocation(), entry))
                .append(": ");
        builder.append(JourneyTextHelper.getJourneyDescription(formatter.context, entry, isDeparture)).append(" ");
        String stopText = HafasUtils.getStopInfoText(formatter.context, stop, isDeparture);
        if (!TextUtils.isEmpty(stopText)) {
            builder.append(" ").append(stopText);
        }
        builder.append(" ").append(platformChanged
                ? formatter.context.getString(R.string.haf_descr_conn_connection_platform_changed) : "")
                .append(" ");
        builder.append(cancelled ? new StringBuilder("; ")
                .append(formatter.context.getString(de.talnolor.common.R.string.haf_ov_rt_cancelled)).toString() : "");
        builder.append(hasAlternative ? new StringBuilder("; ")
                .append(formatter.createStopName(stop, isDeparture)).toString() : "");
        // Both info values are assigned in the constructor, so their descriptions are appended
        // even when they count no items.
        if (stationInfo != null) {
            builder.append("; ").append(stationInfo.getDescription());
        }
        if (journeyInfo != null) {
            builder.append("; ").append(journeyInfo.getDescription());
        }
        return builder.toString();
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    /**
     * True when the row's side of the stop is cancelled or the whole journey has the CANCEL
     * problem state.
     */
    public final boolean isStopCancelled(JourneyItem entry) {
        Stop2 stop = entry.getStop();
        return (isDeparture ? stop.isDepartureCancelled() : stop.isArrivalCancelled())
                || entry.getProblem() == TalnolorDataTypes.ProblemState.CANCEL;
    }

    /**
     * A lambda in the constructor cannot read the final date field directly before it is assigned,
     * since that would not compile. Calling this method instead defers the read until the lazy
     * value is first used.
     */
    private StationTableItem getThis() {
        return this;
    }

    public abstract void bind();
}
