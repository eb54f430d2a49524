/*
 * Shows a list of connections as simple rows and works out how to animate the change from one list
 * to the next. ConnectionAdapter keeps the current list, the click listener and the context
 * holder. For each row, bindView builds a ConnectionFormatter and a ConnectionViewModel, then
 * fills the departure and arrival times, realtime delays, departure station and products.
 * ConnectionDiffCallback compares two snapshots of the list, so the owning screen can send
 * row-level updates instead of redrawing everything.
 */
package app.kids.overview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.connection.request.ViewContextHolder;
import app.data.model.Connection;
import app.core.ui.connection.ConnectionClickListener;
import app.core.ui.connection.ConnectionViewModel;
import app.core.view.list.simple.RecyclerAdapterBase;
import app.connection.display.ViewUtils;

import de.talnolor.android.R;
import de.talnolor.ui.view.SimpleProductsView;

import java.util.List;

public class ConnectionAdapter extends RecyclerAdapterBase {

    /**
     * Replaced as a whole by the owning screen on each result; until the first one it is null,
     * which getItemCount reports as zero rows.
     */
    public List<Connection> connections;
    /**
     * Optional; while it is null, clicks on a row do nothing.
     */
    public ConnectionClickListener clickListener;
    public ViewContextHolder formatContext;

    public ConnectionAdapter(ViewContextHolder formatContext) {
        // Every row is inflated from this one layout, so the view ids looked up in bindView must
        // exist in it or the null checks skip them.
        super(R.layout.haf_view_connection_simple);
        this.formatContext = formatContext;
    }

    /**
     * Looks up each child view by id and fills it; missing views are tolerated because every
     * lookup is null-checked or passed to a ViewUtils helper.
     */
    @Override
    public void bindView(@NonNull View targetView, int position) {

        // create text provider
        Context context = formatContext.context;
        // A new formatter is built on each bind and handed to the view model as its textProvider;
        // the casts below depend on that object being this ConnectionFormatter.
        ConnectionFormatter textProvider = new ConnectionFormatter(context);

        // get item and create view model
        Connection connection = connections.get(position);
        ConnectionViewModel item = new ConnectionViewModel(textProvider, connection);

        // Set again on every bind, so a recycled row always reports the connection now at its
        // position, not the one it showed before.
        targetView.setOnClickListener(view -> onItemClicked(item, view));

        // bind views for:

        // departure stop time (non realtime)
        TextView departure = targetView.findViewById(de.talnolor.common.R.id.stoptime_departure);
        ViewUtils.setTextSafely(departure, ((ConnectionFormatter) item.textProvider).formatTime(item.departure, true, item.isCancelled()));

        // departure stop time (realtime)
        TextView departureRt = targetView.findViewById(de.talnolor.common.R.id.text_departure_rt);
        Spannable departureRtText = ((ConnectionFormatter) item.textProvider).formatDelay(item.departure, true, item.isCancelled(), true);
        if (departureRt != null) {
            departureRt.setText(departureRtText);
        }
        // Shown when the connection is cancelled (formatDelay then returns the cancel text) or
        // when the departure has realtime data; otherwise the view is set to GONE.
        ViewUtils.setVisibilityOrDefault(departureRt, item.isCancelled() || item.hasRealtime(item.departure, true), View.GONE);

        // departure station
        TextView departureStation = targetView.findViewById(de.talnolor.common.R.id.text_departure);
        boolean departureCancelled = item.isCancelled();
        ConnectionFormatter departureFormatter = (ConnectionFormatter) item.textProvider;
        String stopText = departureFormatter.context.getString(de.talnolor.common.R.string.haf_kids_departure_from, item.departure.getLocation().getName());
        SpannableStringBuilder departureText = new SpannableStringBuilder(stopText);
        // A cancelled connection also gets the cancel colour and strikethrough on the departure
        // station line.
        if (departureCancelled) {
            departureFormatter.applyCancelStyle(departureText);
        }
        if (departureStation != null) {
            departureStation.setText(departureText);
        }

        // products of connection
        SimpleProductsView products = targetView.findViewById(de.talnolor.common.R.id.products);
        if (products != null) {
            products.setConnection(item.connection);
        }

        // arrival stop time (non realtime)
        TextView arrival = targetView.findViewById(de.talnolor.common.R.id.stoptime_arrival);
        Spannable arrivalText = ((ConnectionFormatter) item.textProvider).formatTime(item.arrival, false, item.isCancelled());
        if (arrival != null) {
            arrival.setText(arrivalText);
        }

        // arrival stop time (realtime)
        TextView arrivalRt = targetView.findViewById(de.talnolor.common.R.id.text_arrival_rt);
        // Formatted as not cancelled and in the long form, so a cancelled connection shows its
        // cancel text only on the departure side.
        Spannable arrivalRtText = ((ConnectionFormatter) item.textProvider).formatDelay(item.arrival, false, false, false);
        if (arrivalRt != null) {
            arrivalRt.setText(arrivalRtText);
        }
        // Unlike the departure line, this one depends only on realtime arrival data.
        ViewUtils.setVisibilityOrDefault(arrivalRt, item.hasRealtime(item.arrival, false), View.GONE);
    }

    public void onItemClicked(ConnectionViewModel item, View v) {
        if (clickListener != null) {
            clickListener.onConnectionClick(item.connection);
        }
    }

    @Override
    public int getItemCount() {
        // retrieve number of connections in list
        return connections != null ? connections.size() : 0;
    }

    /**
     * Compares an old and a new snapshot of the connection list for DiffUtil.
     */
    public static class ConnectionDiffCallback extends DiffUtil.Callback {

        public final List<Connection> oldList;
        public final List<Connection> newList;

        public ConnectionDiffCallback(List<Connection> oldList, List<Connection> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows match by equals, so an equal connection found at another index counts as the
            // same row that has moved.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }

        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents count as unchanged only for the very same instance; an equal object loaded
            // again is reported as changed, so its row is bound again.
            return oldList.get(oldItemPosition) == newList.get(newItemPosition);
        }
    }

}
