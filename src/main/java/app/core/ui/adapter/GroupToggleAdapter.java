/*
 * Keeps the groups in insertion order beside a map from group id to loader, so a group added again
 * keeps its place but gets the new loader. Binding turns each position into a centred text cell
 * whose bold and selected state follow selectedId, or into the "more" cell that toggles moreOpen.
 * Each change of groups, selection or moreOpen redraws every cell.
 */
package app.core.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.core.data.request.connection.ConnectionLoader;
import app.ui.option.LoadingObserver;
import app.util.HafasUtils;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One cell per connection group, in the order the groups were added; the selected group's cell is
 * marked. A tap selects the group through clickListener. An adapter that holds only the first
 * groups (maxGroups) shows a last "more" cell instead of the rest, which opens or closes the full
 * list through visibilityListener.
 */
public class GroupToggleAdapter extends RecyclerView.Adapter<GroupToggleAdapter.Holder> {

    public interface ClickListener {
        void onGroupClick(ConnectionGroupConfiguration group);
    }

    public final Context context;
    /**
     * The number of group cells shown, or 0 for all.
     */
    public final int maxGroups;
    public final List<ConnectionGroupConfiguration> groups = new ArrayList<>();
    /**
     * Values may be null; addGroup decides whether a group is new by containsKey, so a group added
     * with a null loader still counts as present.
     */
    public final Map<String, ConnectionLoader> loaders = new LinkedHashMap<>();
    @Nullable
    public String selectedId;
    @Nullable
    public ClickListener clickListener;
    /**
     * Told when the full list is opened (true) or closed (false) through the "more" cell.
     */
    @Nullable
    public LoadingObserver.Callback visibilityListener;
    /**
     * Whether the full list is open; changed only through setMoreOpen so the listener hears each
     * real change once.
     */
    public boolean moreOpen;

    public GroupToggleAdapter(Context context, int maxGroups) {
        this.context = context;
        this.maxGroups = maxGroups;
    }

    public void addGroup(ConnectionGroupConfiguration group, @Nullable ConnectionLoader loader) {
        // The map, not the list, is checked, so a repeated id only replaces the loader and the
        // list keeps the group object added first.
        if (!loaders.containsKey(group.getId())) {
            groups.add(group);
        }
        loaders.put(group.getId(), loader);
        notifyDataSetChanged();
    }

    public void setSelected(@Nullable String groupId) {
        selectedId = groupId;
        notifyDataSetChanged();
    }

    @Nullable
    public ConnectionLoader getLoader(@Nullable String groupId) {
        return groupId == null ? null : loaders.get(groupId);
    }

    public final boolean hasMoreCell() {
        // With maxGroups 4 and six groups the row gets a more cell; with exactly four groups all
        // show and none is needed; maxGroups 0 never has one.
        return maxGroups > 0 && groups.size() > maxGroups;
    }

    @Override
    public int getItemCount() {
        // The more cell takes the last of the maxGroups cells, so with maxGroups 4 the row shows
        // groups 0 to 2 and then "more".
        return hasMoreCell() ? maxGroups : groups.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // Eight density-independent pixels turned into pixels, e.g. 16 px at a density of 2.
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView view = holder.text;
        // The more cell is marked selected and bold while the full list is open, independent of
        // which group is selected.
        if (hasMoreCell() && position == maxGroups - 1) {
            view.setText("…");
            view.setSelected(moreOpen);
            view.setTypeface(null, moreOpen ? Typeface.BOLD : Typeface.NORMAL);
            view.setOnClickListener(v -> setMoreOpen(!moreOpen));
            return;
        }
        ConnectionGroupConfiguration group = groups.get(position);
        boolean selected = group.getId().equals(selectedId);
        view.setText(HafasUtils.getGroupName(context, group));
        view.setSelected(selected);
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // A tap on a group first closes the full list, then reports the group; the cell's marking
        // changes only when setSelected is called afterwards.
        view.setOnClickListener(v -> {
            setMoreOpen(false);
            ClickListener listener = clickListener;
            if (listener != null) {
                listener.onGroupClick(group);
            }
        });
    }

    public void setMoreOpen(boolean open) {
        // Returning on no change keeps the listener from hearing the same state twice and avoids a
        // needless redraw.
        if (moreOpen == open) {
            return;
        }
        moreOpen = open;
        notifyDataSetChanged();
        LoadingObserver.Callback listener = visibilityListener;
        if (listener != null) {
            listener.onLoadingChanged(open);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
