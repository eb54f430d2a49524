package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.data.model.Trip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A push alert: the request it watches (one connection, or the connections of a repeating
 * interval), when and how it alerts, and on which channels. ActivePushSubscription is sent to the
 * HCI push service, JsonPushSubscription to a push server that takes a JSON document.
 */
public abstract class PushSubscription {

    /** an alert for one connection (the request's interval is 0) */
    public static final int TYPE_CONNECTION = 1;
    /** a commuter alert for the connections of a repeating interval */
    public static final int TYPE_INTERVAL = 2;

    /** the id the push server gave it; null until it has been sent */
    public String id;
    public ConnectionRequest request;
    public Connection connection;
    public Trip journey;
    public List<String> channelIds = new ArrayList<>();
    public int leadTimeMinutes;
    public int delayMinutes;
    public String monitorFlags;
    /** Monday first; null when the alert does not repeat */
    public boolean[] weekdays;
    public boolean muted;
    /** alerts are paused until this time; null when not paused */
    public DateTime snoozeUntil;
    public String summary;

    public String getId() {
        return id;
    }

    public int getType() {
        return request != null && request.intervalMinutes > 0 ? TYPE_INTERVAL : TYPE_CONNECTION;
    }

    public ConnectionRequest getRequest() {
        return request;
    }

    @Nullable
    public Trip getJourney() {
        return journey;
    }

    @NonNull
    public List<String> getChannelIds() {
        return channelIds;
    }

    @Nullable
    public abstract String getSubDescription();

    @Nullable
    public abstract String getTitle();

    public int getLeadTime() {
        return leadTimeMinutes;
    }

    public void setLeadTimeMinutes(int leadTimeMinutes) {
        this.leadTimeMinutes = leadTimeMinutes;
    }

    public int getDelay() {
        return delayMinutes;
    }

    public void setDelayMinutes(int delayMinutes) {
        this.delayMinutes = delayMinutes;
    }

    public String getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(String monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    @Nullable
    public boolean[] getRepeatDays() {
        return weekdays;
    }

    public void setWeekdays(@Nullable boolean[] weekdays) {
        this.weekdays = weekdays;
    }

    public boolean isMuted() {
        return muted;
    }

    @Nullable
    public DateTime getSnoozeUntil() {
        return snoozeUntil;
    }

    public void setSnoozeUntil(@Nullable DateTime snoozeUntil) {
        this.snoozeUntil = snoozeUntil;
    }

    /**
     * Paused while the snooze time lies ahead.
     */
    public boolean isPausedToday() {
        return snoozeUntil != null && snoozeUntil.getMillis() > System.currentTimeMillis();
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The start of the watched interval: the request's time.
     */
    @NonNull
    public DateTime getIntervalStart() {
        return new DateTime(request.time);
    }

    /**
     * The end of the watched interval: its start plus the request's interval.
     */
    @NonNull
    public DateTime getIntervalEnd() {
        DateTime end = new DateTime(request.time);
        end.setMillis(end.getMillis() + request.intervalMinutes * 60000L);
        return end;
    }

    /**
     * Moves the start and keeps the end where it was, as far as the interval stays between
     * minMinutes and maxMinutes long.
     */
    public void setIntervalStart(@NonNull DateTime start, int maxMinutes, int minMinutes) {
        DateTime end = getIntervalEnd();
        request.setTime(new DateTime(start), false);
        request.intervalMinutes = clampMinutes(end.getMillis() - start.getMillis(), maxMinutes, minMinutes);
    }

    /**
     * Moves the end, as far as the interval stays between minMinutes and maxMinutes long.
     */
    public void setIntervalEnd(@NonNull DateTime end, int maxMinutes, int minMinutes) {
        request.intervalMinutes = clampMinutes(end.getMillis() - request.time.getMillis(), maxMinutes, minMinutes);
    }

    public static int clampMinutes(long millis, int maxMinutes, int minMinutes) {
        return (int) Math.max(minMinutes, Math.min(maxMinutes, millis / 60000L));
    }

    /**
     * The first departure the alert watches at or after the given time: the request's time, moved
     * on by whole days onto a selected weekday. An alert that does not repeat keeps its one
     * departure, even when that lies before the given time.
     */
    @NonNull
    public DateTime getTimeAfter(@NonNull DateTime date) {
        DateTime time = new DateTime(request.time);
        if (weekdays == null) {
            return time;
        }
        long day = 24L * 60 * 60 * 1000;
        if (time.getMillis() < date.getMillis()) {
            long days = (date.getMillis() - time.getMillis() + day - 1) / day;
            time.setMillis(time.getMillis() + days * day);
        }
        // Calendar counts from Sunday (1); the weekday array starts on Monday.
        for (int i = 0; i < 7 && !weekdays[(time.get(Calendar.DAY_OF_WEEK) + 5) % 7]; i++) {
            time.setMillis(time.getMillis() + day);
        }
        return time;
    }
}
