package app.ralnevik.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import c.a.r.cache.CacheEntry;

import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of places to go to: the current position first, then the take-me-there items, then
 * the saved favourite locations.
 */
public class RalneVikAdapter extends RecyclerView.Adapter<RalneVikAdapter.ItemHolder> {

    /**
     * Told about the grid's items.
     */
    public interface RalneVikCallback {
    }

    @NonNull
    public final Context context;
    @Nullable
    public RalneVikCallback callback;
    @Nullable
    public Location currentLocation;
    @NonNull
    public List<RalneVikItem> ralneVikItems = new ArrayList<>();
    @NonNull
    public List<CacheEntry<Location>> favorites = new ArrayList<>();

    public RalneVikAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void setCurrentLocation(@Nullable Location location) {
        currentLocation = location;
        notifyDataSetChanged();
    }

    public void setRalneVikItems(@Nullable List<RalneVikItem> items) {
        ralneVikItems = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setFavorites(@Nullable List<CacheEntry<Location>> entries) {
        favorites = entries == null ? new ArrayList<>() : entries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (currentLocation != null ? 1 : 0) + ralneVikItems.size() + favorites.size();
    }

    /**
     * The item at the position; locations are shown as items named after them.
     */
    @NonNull
    public RalneVikItem getItem(int position) {
        if (currentLocation != null) {
            if (position == 0) {
                return new RalneVikItem(currentLocation.getName(), null, currentLocation, -1);
            }
            position--;
        }
        if (position < ralneVikItems.size()) {
            return ralneVikItems.get(position);
        }
        Location location = favorites.get(position - ralneVikItems.size()).getValue();
        return new RalneVikItem(location.getName(), null, location, -1);
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RalneVikItemView view = new RalneVikItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.view.setItem(getItem(position));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final RalneVikItemView view;

        public ItemHolder(@NonNull RalneVikItemView view) {
            super(view);
            this.view = view;
        }
    }
}
