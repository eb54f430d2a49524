package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adapter.section.AdapterListener;
import app.main.AppConfig;
import app.data.model.Connection;
import app.data.model.Journey;
import app.data.model.JourneySection;
import app.data.model.Stop2;
import app.main.ScreenHost;
import app.ui.option.BaseAdapter2;
import app.util.HafasUtils;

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
                target.add(i + 1, feedback);
            }
        }
    }

    @NonNull
    public View createStopView(Context context, Stop2 stop, boolean departure) {
        TextView view = new TextView(context);
        int time = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        String name = stop.getLocation() != null ? stop.getLocation().getName() : "";
        view.setText(time >= 0 ? HafasUtils.formatStopTime(context, time, true) + "  " + name : name);
        view.setTag(stop);
        return view;
    }

    @NonNull
    public View createSectionView(Context context, JourneySection section) {
        if (section instanceof Journey) {
            ExpandView view = new ExpandView(context);
            view.contentView = new ProductLineView(context, section.getName(), section.getAttributes());
            view.updateContent();
            view.setTag(section);
            return view;
        }
        TextView view = new TextView(context);
        view.setText(section.getName());
        view.setTag(section);
        return view;
    }

    /**
     * Redraws the lists showing the rows.
     */
    public void refresh() {
        notifyChanged();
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
                views.clear();
                populateViews(views);
                refresh();
            }
            handler.postDelayed(this, INTERVAL);
        }
    }
}
