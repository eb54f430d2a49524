/*
 * Binds a list of alert rows to a RecyclerView. Each row shows the alert's title, or a default
 * chosen by type when it has none, and whether it is paused today, and hands taps to the row's own
 * action. setItems swaps in a list, rebinds every row, and can ask the callback to scroll to the
 * top.
 */
package app.push.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.PushSubscription;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the alert list: title, and whether the alert is paused.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> {

    /**
     * Scrolls the list to a position.
     */
    public interface ScrollCallback {
        void scrollTo(int position);
    }

    public final ScrollCallback scrollCallback;
    /**
     * Held by reference, not copied, so changes made to the same list show up at the next notify.
     */
    public List<SubscriptionItem> items = new ArrayList<>();

    public SubscriptionAdapter(@NonNull ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Shows this list, which stays the adapter's list (the controller refills it); with
     * scrollToTop the list then scrolls to the first item.
     */
    public void setItems(@NonNull List<SubscriptionItem> items, boolean scrollToTop) {
        this.items = items;
        // Rebinds every row, since nothing tells which ones changed.
        notifyDataSetChanged();
        // An empty list has no position 0 to scroll to.
        if (scrollToTop && !this.items.isEmpty()) {
            scrollCallback.scrollTo(0);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_subscription_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubscriptionItem item = items.get(position);
        PushSubscription subscription = item.subscription;
        String title = subscription.getTitle();
        // Without a title, interval alerts show one caption and every other type shows the
        // journey-alarm text.
        holder.title.setText(title != null ? title : holder.itemView.getContext().getString(
                subscription.getType() == PushSubscription.TYPE_INTERVAL ? R.string.haf_pushsubs_cap : R.string.hat_text_push_journey_alarm));
        holder.state.setText(subscription.isPausedToday() ? R.string.haf_push_paused_today : R.string.haf_push_active);
        // The listener is cleared when there is no action because holders are reused; otherwise a
        // recycled row would keep the previous alert's tap.
        holder.itemView.setOnClickListener(item.onClick == null ? null : v -> item.onClick.run());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two text views so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView state;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.subscription_title);
            state = itemView.findViewById(R.id.subscription_state);
        }
    }
}
