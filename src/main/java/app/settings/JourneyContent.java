/*
 * Shows a trip's stops, or a status text in their place, on the trip details screen. The trip,
 * loading and errorText fields decide what is shown. setTrip, onResult and reload change that
 * state and then post showState to the UI thread. showState chooses between the list and the
 * status text, refreshes the adapter and scrolls to firstStop. The adapter reads the same fields
 * directly, so its item count follows the state it is drawn from.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import app.data.model.Stop2;
import app.data.model.Trip;
import app.hci.task.AppUtils;
import app.main.ScreenHost;
import app.request.task.TaskResult;
import app.ui.BaseFragment;
import app.util.HafasUtils;
import de.talnolor.android.R;
import de.talnolor.data.Platform;

/**
 * The stop list of a trip on the trip details screen: every stop with its name, time and platform.
 * While the trip is loading a progress text shows instead; a failed load shows the error. A tap on
 * a stop goes to the stop click listener.
 */
public class JourneyContent extends BaseFragment {

    /**
     * Replaced by setTrip; while null the status text shows the loading message.
     */
    public Trip trip;
    @Nullable
    public final Stop2 firstStop;
    public final BaseFragment parent;
    public final UpdateListener updateListener;
    public StopClickListener stopClickListener;
    /**
     * Public flag; setTrip and a failed result clear it.
     */
    public boolean loading;
    /**
     * While set, the stop list is hidden and this text shows in its place.
     */
    public CharSequence errorText;

    public RecyclerView stopList;
    public TextView statusText;
    /**
     * An inner adapter that reads trip and loading of this fragment at bind time.
     */
    public final StopAdapter adapter = new StopAdapter();

    public JourneyContent(ScreenHost host, Trip trip, @Nullable Stop2 firstStop, BaseFragment parent, UpdateListener updateListener) {
        super(host);
        this.trip = trip;
        this.firstStop = firstStop;
        this.parent = parent;
        this.updateListener = updateListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_view_journey_content, container, false);
        stopList = view.findViewById(R.id.list_journey_stops);
        statusText = view.findViewById(R.id.text_journey_status);
        stopList.setLayoutManager(new LinearLayoutManager(getContext()));
        stopList.setAdapter(adapter);
        // State may have been set before the view existed; showState returns early until stopList
        // is set, so it runs here.
        showState();
        return view;
    }

    /**
     * Shows the stops of the current trip again and lets the screen update its menu.
     */
    public void reload() {
        // Only the error is cleared; the loading flag and the trip stay as they are.
        errorText = null;
        AppUtils.runOnUiThread(this::showState);
        // The menu update runs at once on the calling thread, while showState is posted.
        updateListener.onMenuUpdateNeeded();
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
        loading = false;
        errorText = null;
        AppUtils.runOnUiThread(this::showState);
        updateListener.onMenuUpdateNeeded();
    }

    /**
     * A failed load ends the loading state and shows the error; a successful one waits for
     * setTrip.
     */
    public void onResult(TaskResult result) {
        // A null or successful result changes nothing.
        if (result != null && result.isFailure()) {
            loading = false;
            // Without a context no text is stored, so the view falls back to the loading text or
            // the trip's stops.
            errorText = getContext() != null ? HafasUtils.getErrorText(getContext(), result) : null;
            AppUtils.runOnUiThread(this::showState);
        }
    }

    /**
     * The trip can be drawn on a map once its stops are known.
     */
    public boolean hasMap() {
        return trip != null && trip.isAccessible();
    }

    public final void showState() {
        if (stopList == null) {
            return;
        }
        // The list shows only when all four conditions hold; otherwise the status text shows.
        boolean showStops = !loading && errorText == null && trip != null && trip.isAccessible();
        stopList.setVisibility(showStops ? View.VISIBLE : View.GONE);
        statusText.setVisibility(showStops ? View.GONE : View.VISIBLE);
        // Loading or no trip wins over the error text, which wins over the no-stops text; an error
        // with a null trip still shows the loading text.
        if (loading || trip == null) {
            statusText.setText(R.string.haf_journey_loading);
        } else if (errorText != null) {
            statusText.setText(errorText);
        } else if (!trip.isAccessible()) {
            statusText.setText(R.string.haf_journey_no_stops);
        }
        // Runs even while the list is hidden, so the item count is refreshed for the next time it
        // shows.
        adapter.notifyDataSetChanged();
        if (showStops && firstStop != null) {
            for (int i = 0; i < trip.getRouteRef().getStopCount(); i++) {
                // Compared by identity, so firstStop must be the same object the trip's route
                // holds; an equal copy causes no scroll.
                if (trip.getRouteRef().getStop(i) == firstStop) {
                    stopList.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Minutes since midnight as "HH:MM"; -1 (no time) gives an empty text.
     */
    public static String formatTime(int minutes) {
        if (minutes < 0) {
            return "";
        }
        // Hours wrap at 24: 1505 minutes gives "01:05".
        return String.format(Locale.ROOT, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    public class StopAdapter extends RecyclerView.Adapter<StopAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_journey_stop, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The position indexes the route's stops, which is valid because getItemCount counts
            // the same route.
            final Stop2 stop = trip.getRouteRef().getStop(position);
            holder.name.setText(stop.getLocation() != null ? stop.getLocation().getName() : null);
            // The departure time is preferred, then the arrival time, as for a last stop; when
            // both are -1 the text is empty.
            int time = stop.getDepartureTime() > -1 ? stop.getDepartureTime() : stop.getArrivalTime();
            holder.time.setText(formatTime(time));
            Platform platform = stop.getDeparturePlatform() != null ? stop.getDeparturePlatform() : stop.getArrivalPlatform();
            holder.platform.setText(HafasUtils.getPlatformText(holder.itemView.getContext(), platform, R.string.haf_descr_platform));
            // The listener is looked up at click time, so one set after binding still receives the
            // tap.
            holder.itemView.setOnClickListener(v -> {
                if (stopClickListener != null) {
                    stopClickListener.onStopClick(stop, v);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Unlike showState, this ignores errorText, so an error with an accessible trip keeps
            // the full count while the list is hidden.
            return loading || trip == null || !trip.isAccessible() ? 0 : trip.getRouteRef().getStopCount();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final TextView time;
            public final TextView name;
            public final TextView platform;

            public Holder(@NonNull View itemView) {
                super(itemView);
                time = itemView.findViewById(R.id.text_stop_time);
                name = itemView.findViewById(R.id.text_stop_name);
                platform = itemView.findViewById(R.id.text_stop_platform);
            }
        }
    }

    public interface StopClickListener {
        void onStopClick(Stop2 stop, View view);
    }

    public interface UpdateListener {
        void onMenuUpdateNeeded();
    }
}
