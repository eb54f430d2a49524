package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.DateTime;
import app.data.model.Stop2;

import de.talnolor.data.Platform;

import java.util.Locale;

/**
 * Shows the time of a stop: the planned time, followed by the real-time one when it differs, and
 * for an expanded row the platform after them; on a station board in countdown mode the minutes
 * left for times within the hour.
 */
public class StopTimeView extends TextView {

    /**
     * What the view shows; read again on every {@link #setUpdate}.
     */
    public interface Update {
        CharSequence getText(@NonNull Context context);
    }

    /**
     * The time of one side (departure or arrival) of a stop on the day date (days since
     * 1970-01-01). A negative time counts as absent.
     */
    public static class Model implements Update {
        /**
         * A countdown is shown for times less than this many minutes ahead; later ones show the time.
         */
        public static final int COUNTDOWN_MINUTES = 60;
        public final Stop2 stop;
        public final boolean departure;
        public final boolean withPlatform;
        public final int date;
        public final String tag;

        public Model(@NonNull Stop2 stop, boolean departure, boolean withPlatform, int date, String tag) {
            this.stop = stop;
            this.departure = departure;
            this.withPlatform = withPlatform;
            this.date = date;
            this.tag = tag;
        }

        @Override
        public CharSequence getText(@NonNull Context context) {
            int planned = departure ? stop.getDepartureTime() : stop.getArrivalTime();
            int real = departure ? stop.getDepartureRealtime() : stop.getArrivalRealtime();
            StringBuilder text = new StringBuilder();
            int minutesLeft = planned >= 0 ? minutesFromNow(real >= 0 ? real : planned) : -1;
            if (!withPlatform && isCountdown(context) && minutesLeft >= 0 && minutesLeft < COUNTDOWN_MINUTES) {
                // The board's countdown mode: the minutes left instead of the time.
                text.append(context.getString(de.talnolor.android.R.string.haf_wellalin_time_in_minutes, minutesLeft));
            } else if (planned >= 0) {
                text.append(clock(planned));
                if (real >= 0 && real != planned) {
                    text.append(' ').append(clock(real));
                }
            }
            Platform platform = departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform();
            if (withPlatform && platform != null && platform.name != null) {
                text.append('\n').append(platform.name);
            }
            return text;
        }

        /**
         * Whether the time is a station board's (tag "stationtable") shown as a countdown: the
         * board's countdown mode, stored under "stboardmodus".
         */
        private boolean isCountdown(@NonNull Context context) {
            return "stationtable".equals(tag) && context.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE).getBoolean("countdownMode", false);
        }

        /**
         * Whole minutes from now to the time on the stop's day; negative when it has passed.
         */
        private int minutesFromNow(int minutes) {
            long millis = DateTime.of(date, minutes).getMillis() - System.currentTimeMillis();
            return (int) Math.floorDiv(millis, 60_000L);
        }

        /**
         * Stop times are minutes after midnight of the journey's day and may pass 24:00.
         */
        private String clock(int minutes) {
            return String.format(Locale.ROOT, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
        }
    }

    @Nullable
    public Update update;

    public StopTimeView(Context context) {
        super(context);
    }

    public StopTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpdate(@Nullable Update update) {
        this.update = update;
        setText(update != null ? update.getText(getContext()) : null);
    }
}
