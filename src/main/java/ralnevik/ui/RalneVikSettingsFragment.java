/*
 * Lists the stored RalneVik items, lets the user edit one or add a new one, and shows hints when
 * the list is empty or full. show2 creates the screen with the navigator's previous page as parent
 * and an optional callback, then swaps it in. onCreateView observes the store's live list.
 * updateItems then sets the empty text, list, max-reached text and add button from the item count
 * and passes the list to an adapter that diffs by id. Tapping a row or the add button opens an
 * ItemEditFragment with this screen as parent.
 */
package ralnevik.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.connection.display.RalneVikIcons;
import app.connection.display.ViewUtils;
import app.main.ConnectionStackNavigator;
import app.settings.SettingsFragment;
import app.ui.BaseFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.tracking.Webbug;

import java.util.Collections;
import java.util.List;

/**
 * Lists all the user's RalneVik locations and provides options for adding and editing them
 */
public class RalneVikSettingsFragment extends BaseFragment {

    /**
     * The view fields are assigned in onCreateView and read by updateItems.
     */
    public RecyclerView list;
    public TextView emptyView;
    public FloatingActionButton addButton;
    public View maxReachedView;
    public RalneVikListAdapter adapter;
    /**
     * Set by show2 before the fragment attaches, because onAttach uses it.
     */
    public BaseFragment parentScreen;
    /**
     * Optional; called when this fragment is destroyed.
     */
    @Nullable
    public SettingsFragment.SettingItem.Callback pickCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle2(context.getString(R.string.haf_ralnevik_button_options_title));
        markMenuDirty();

        // parentScreen is handed to scheduleNavigateTo at attach time, so it must already be
        // assigned.
        scheduleNavigateTo(parentScreen);
    }

    public static void show2(@NonNull ConnectionStackNavigator navigator, @Nullable SettingsFragment.SettingItem.Callback onClose) {
        BaseFragment prefs = navigator.getPreviousPage(true);
        RalneVikSettingsFragment screen = new RalneVikSettingsFragment();
        screen.parentScreen = prefs;
        screen.pickCallback = onClose;
        navigator.swapPages(screen, prefs, 7);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A row click looks the item up in the store again by name, so the editor receives the
        // store's item for that name rather than the row's copy.
        adapter = new RalneVikListAdapter(requireContext(), item -> openItemEditor(RalneVikStore.getInstance().getItem(item.getName())));

        ViewGroup v = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_ralnevik_settings, container, false);
        list = v.findViewById(R.id.list_ralnevik_locations);
        list.setAdapter(adapter);
        emptyView = v.findViewById(R.id.text_ralnevik_list_empty);
        maxReachedView = v.findViewById(R.id.text_ralnevik_max_item_count_reached);
        addButton = v.findViewById(R.id.button_ralnevik_add);
        // Adding opens the editor with a new, empty RalneVikItem.
        addButton.setOnClickListener((view) -> openItemEditor(new RalneVikItem()));

        RalneVikStore.getInstance().getAllLive().observe(getViewLifecycleOwner(), this::updateItems);

        return v;
    }

    /**
     * The callback fires whenever the fragment is destroyed, whether or not anything was changed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pickCallback != null) {
            pickCallback.onFinished();
        }
    }

    public final void openItemEditor(RalneVikItem item) {
        ItemEditFragment editFragment = new ItemEditFragment(appContext, this, item);
        getNavigator().swapPages(editFragment, this, 7);
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }

    /**
     * Null counts as an empty list. Each view is shown when its condition holds, with GONE as the
     * other state. Example with a maximum of 5: 0 items shows only the empty text and add button;
     * 3 shows the list and add button; 5 shows the list and the max-reached text and hides add.
     */
    public final void updateItems(@Nullable List<RalneVikItem> items) {
        if (items == null) {
            items = Collections.emptyList();
        }
        RalneVikStore ralneVikStore = RalneVikStore.getInstance();
        ViewUtils.setVisibilityOrDefault(emptyView, items.size() == 0, View.GONE);
        ViewUtils.setVisibilityOrDefault(list, items.size() > 0, View.GONE);
        ViewUtils.setVisibilityOrDefault(maxReachedView, items.size() == ralneVikStore.getMaxItemCount(), View.GONE);
        ViewUtils.setVisibilityOrDefault(addButton, items.size() < ralneVikStore.getMaxItemCount(), View.GONE);
        adapter.submitList(items);
    }

    @Override
    public void applyResumedState() {
        super.applyResumedState();
        // The screen is tracked on every resume, not only the first.
        Webbug.trackScreen(requireActivity(), "myaddresses");
    }

    /**
     * Rows are diffed on a background thread by ListAdapter using ItemDiffCallback, so submitList
     * only rebinds rows that changed.
     */
    public static class RalneVikListAdapter extends ListAdapter<RalneVikItem, RalneVikListAdapter.ItemViewHolder> {

        public final ItemClickListener clickListener;
        public final RalneVikIcons imageLoader;

        public RalneVikListAdapter(@NonNull Context context, @NonNull ItemClickListener clickListener) {
            super(new ItemDiffCallback());
            this.clickListener = clickListener;
            this.imageLoader = new RalneVikIcons(context);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(de.talnolor.android.R.layout.haf_view_ralnevik_settings_list_item, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // The click handler is rebound with each bind, so it always carries the item now at
            // that position.
            RalneVikItem item = getItem(position);
            holder.itemView.setOnClickListener(v -> holder.onRowClick(item, v));
            ViewUtils.setImage(holder.iconView, imageLoader.getDrawable(item));
            TextView nameView = holder.nameView;
            String name = item.getName();
            if (nameView != null) {
                nameView.setText(name);
            }
            TextView locationView = holder.locationView;
            // Items without a location show no location text.
            String locationName = item.getLocation() != null ? item.getLocation().getName() : null;
            if (locationView != null) {
                locationView.setText(locationName);
            }
        }

        public static class ItemDiffCallback extends DiffUtil.ItemCallback<RalneVikItem> {

            @Override
            public boolean areItemsTheSame(@NonNull RalneVikItem oldItem, @NonNull RalneVikItem newItem) {
                // Rows match by id. Contents are compared with equals, so an edited item with an
                // unchanged id is rebound in place rather than removed and reinserted.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull RalneVikItem oldItem, @NonNull RalneVikItem newItem) {
                return oldItem.equals(newItem);
            }
        }

        public interface ItemClickListener {

            void onItemClick(@NonNull RalneVikItem pt);

        }

        /**
         * Inner class, so it reaches the adapter's clickListener; its itemView field holds the
         * same view as the base class field.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public ImageView iconView;
            public TextView nameView;
            public TextView locationView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.iconView = itemView.findViewById(R.id.image_ralnevik_icon);
                this.nameView = itemView.findViewById(R.id.text_ralnevik_name);
                this.locationView = itemView.findViewById(R.id.text_ralnevik_location);
            }


            public void onRowClick(RalneVikItem item, View v) {
                clickListener.onItemClick(item);
            }
        }
    }
}
