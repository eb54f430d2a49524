package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adapter.section.AdapterListener;
import app.main.AppConfig;
import app.data.model.Connection;
import app.data.model.Journey;
import app.data.model.JourneySection;
import app.data.model.Stop2;
import app.data.model.TypedSection;
import app.core.util.DurationFormat;
import app.main.ScreenHost;
import app.ui.option.BaseAdapter2;
import app.util.HafasUtils;

import de.talnolor.common.R;
import de.talnolor.data.Platform;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.feedback.FeedbackButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a connection as list rows: the departure stop of each section, the section
 * itself (a journey with its product line in an expandable row), and the final arrival stop. Each
 * row carries its stop or section as tag, for the list's click listener.
 */
public class ConnectionDetailsAdapter extends BaseAdapter2 {

    public final ScreenHost host;
    public Connection connection;
    /** The rows, built by populateViews. */
    public final List<View> views = new ArrayList<>();
    /** Keeps the rows of a running connection current while the screen is shown. */
    public final Legend legend = new Legend();
    /** True while a section of the connection is running. */
    public boolean active;
    @Nullable
    public AdapterListener listener;
    /** Runs when the user asks the rows to be refreshed; null when nothing can refresh them. */
    @Nullable
    public Runnable refreshCallback;

    public ConnectionDetailsAdapter(@NonNull ScreenHost host, @NonNull Connection connection) {
        this.host = host;
        this.connection = connection;
        legend.setConnection(connection);
        populateViews(views);
    }

    /**
     * Adds the rows of the current connection to the list.
     */
    public void populateViews(List<View> target) {
        Context context = host.getContext();
        active = false;
        int count = connection.getTransferCount();
        for (int i = 0; i < count; i++) {
            JourneySection section = connection.getSection(i);
            active = active || section.isRunning();
            target.add(createStopView(context, section.getDepartureStop(), true));
            target.add(createSectionView(context, section));
            for (int m = 0; m < section.getMessageCount(); m++) {
                TextView message = new TextView(context);
                message.setText(String.valueOf(section.getMessage(m)));
                message.setTag(section);
                target.add(message);
            }
        }
        if (count > 0) {
            target.add(createStopView(context, connection.getSection(count - 1).getArrivalStop(), false));
        }
        if (AppConfig.sharedInstance.isPassengerFeedbackEnabled()) {
            addFeedbackViews(context, target);
        }
    }

    /**
     * Under each ride (after the last row of that section), the button that opens its rating
     * screen.
     */
    public void addFeedbackViews(Context context, List<View> target) {
        for (int i = target.size() - 1; i >= 0; i--) {
            Object section = target.get(i).getTag();
            if (section instanceof Journey && (i == target.size() - 1 || target.get(i + 1).getTag() != section)) {
                FeedbackButtonView feedback = new FeedbackButtonView(context);
                feedback.section = (Journey) section;
                // In a row of its own: the list gives each row its item click, the button keeps its.
                FrameLayout row = new FrameLayout(context);
                row.addView(feedback);
                target.add(i + 1, row);
            }
        }
    }

    /**
     * A stop row: the time, the stop's name and, where known, its platform.
     */
    @NonNull
    public View createStopView(Context context, Stop2 stop, boolean departure) {
        TextView view = new TextView(context);
        int time = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        Platform platform = departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform();
        String name = stop.getLocation() != null ? stop.getLocation().getName() : "";
        if (platform != null && !TextUtils.isEmpty(platform.name)) {
            name = name + ", " + context.getString(R.string.haf_descr_platform, platform.name);
        }
        view.setText(time >= 0 ? HafasUtils.formatStopTime(context, time, true) + "  " + name : name);
        view.setTag(stop);
        return view;
    }

    /**
     * A section row, expandable to its attributes: a ride's line (and direction), a walk's name
     * and distance, or a change's kind, each with its duration.
     */
    @NonNull
    public View createSectionView(Context context, JourneySection section) {
        String name = section.getName();
        IVGisType type = section instanceof TypedSection ? ((TypedSection) section).getType() : null;
        if (section instanceof Journey && !TextUtils.isEmpty(((Journey) section).getDirection())) {
            name = name + " " + context.getString(R.string.haf_journey_direction, ((Journey) section).getDirection());
        } else if (type == IVGisType.WALK) {
            // the walk's own name (its route's, once fetched) and distance
            name = (TextUtils.isEmpty(name) ? context.getString(R.string.haf_kids_walk) : name)
                    + (section.getDistance() > 0 ? ", " + HafasUtils.formatDistance(context, section.getDistance()) : "");
        } else if (type == IVGisType.TRANSFER) {
            name = context.getString(R.string.haf_kids_transfer);
        }
        int duration = section.getArrivalStop().getArrivalTime() - section.getDepartureStop().getDepartureTime();
        if (section.getDepartureStop().getDepartureTime() >= 0 && section.getArrivalStop().getArrivalTime() >= 0) {
            name = name + " (" + HafasUtils.formatDuration(context, duration, DurationFormat.NORMAL) + ")";
        }
        ExpandView view = new ExpandView(context);
        view.contentView = new ProductLineView(context, name, section.getAttributes());
        view.updateContent();
        view.setTag(section);
        return view;
    }

    /**
     * Redraws the lists showing the rows.
     */
    public void refresh() {
        notifyChanged();
    }

    /**
     * Builds the rows of the connection anew (its sections may have changed) and redraws the lists.
     */
    public void rebuild() {
        views.clear();
        populateViews(views);
        refresh();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return views.get(position);
    }

    /**
     * Once a minute, while started, rebuilds the rows of the connection, so the running section
     * and the stops already passed follow the clock.
     */
    public class Legend implements Runnable {
        public static final long INTERVAL = 60_000L;
        public final Handler handler = new Handler(Looper.getMainLooper());
        @Nullable
        public Connection shown;
        public boolean started;

        public void setConnection(@Nullable Connection connection) {
            shown = connection;
        }

        public void start() {
            if (!started) {
                started = true;
                handler.postDelayed(this, INTERVAL);
            }
        }

        public void stop() {
            started = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (shown == connection) {
                rebuild();
            }
            handler.postDelayed(this, INTERVAL);
        }
    }
}
