/*
 * Shows one row per permission group, with its name and its current status. The constructor makes
 * one PermissionItem per String array and gives its status LiveData a first value from
 * PermissionStatus.getStatus. Binding a row observes that LiveData under the given lifecycle
 * owner, so a later setValue on an item updates the row showing it. A tap on a row passes the item
 * to clickListener, which can be set at any time.
 */
package app.core.ui.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.util.PermissionStatus;
import de.talnolor.android.R;

/**
 * The permission rows of the settings screen: each shows the permission's name and whether it is
 * granted, and a tap goes to the click listener.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {

    public interface ClickListener {
        void onPermissionClicked(PermissionItem item);
    }

    /**
     * One item per entry of the constructor's list, in the same order, so an adapter position is
     * an index into this list.
     */
    public final List<PermissionItem> items = new ArrayList<>();
    public final Context context;
    public final LifecycleOwner owner;
    /**
     * May stay null; taps are then ignored. It is read at tap time, so setting it after binding
     * still works.
     */
    public ClickListener clickListener;

    public PermissionAdapter(List<String[]> permissions, Context context, LifecycleOwner owner) {
        this.context = context;
        this.owner = owner;
        for (String[] permission : permissions) {
            PermissionItem item = new PermissionItem(permission);
            // Seeded here so that the first observer, added when the row is bound, gets a status
            // at once and the row never shows an empty status.
            item.status.setValue(PermissionStatus.getStatus(context, permission));
            items.add(item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_permission_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PermissionItem item = items.get(position);
        holder.name.setText(nameOf(item));
        // Removes this owner's observers on this item before adding a new one, so binding the same
        // item again does not stack observers that all write to rows.
        item.status.removeObservers(owner);
        // Records which item the holder now shows; the observer below checks it.
        holder.item = item;
        item.status.observe(owner, status -> {
            // A recycled holder can still be watched by an earlier item's observer. For example, a
            // holder bound to item 0 and later to item 5 leaves item 0's observer alive; since
            // holder.item is then item 5, item 0's changes no longer overwrite the row.
            if (holder.item == item) {
                holder.status.setText(statusText(status));
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onPermissionClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final String nameOf(PermissionItem item) {
        // Looks up a string named "haf_permission_" plus the key, e.g.
        // "haf_permission_access_fine_location"; getIdentifier gives 0 when no such string exists,
        // and the raw key is shown instead.
        int res = context.getResources().getIdentifier("haf_permission_" + item.key, "string", context.getPackageName());
        return res != 0 ? context.getString(res) : item.key;
    }

    /**
     * GRANTED and PARTIAL have their own texts; every other status, null included, shows the
     * denied text.
     */
    public final String statusText(PermissionStatus.Status status) {
        if (status == PermissionStatus.Status.GRANTED) {
            return context.getString(R.string.haf_permission_granted);
        } else if (status == PermissionStatus.Status.PARTIAL) {
            return context.getString(R.string.haf_permission_partial);
        }
        return context.getString(R.string.haf_permission_denied);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView status;
        /**
         * Set only in onBindViewHolder and compared by reference in the status observer.
         */
        PermissionItem item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_permission_name);
            status = itemView.findViewById(R.id.text_permission_status);
        }
    }
}
