package app.settings.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BaseFragment;

import de.talnolor.data.Location;

import location.listener.LocationListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * The page that lists the locations a search found for an input, for the user to pick one. The
 * pick goes to the listener with the request code, and the page goes back to the page it was
 * opened from.
 */
public class LocationSearchResult extends BaseFragment {

    public enum LoadState {
        LOADING,
        DONE
    }

    public final BaseFragment source;
    public final String storageKey;
    public final List<Location> locations = new ArrayList<>();
    public LoadState state = LoadState.LOADING;
    @Nullable
    public Location input;
    @Nullable
    public LocationListener2 listener;
    public int requestCode;
    public int flags;
    @Nullable
    public String title;
    @Nullable
    public ArrayAdapter<String> adapter;

    public LocationSearchResult(BaseFragment source, String storageKey) {
        this.source = source;
        this.storageKey = storageKey;
    }

    /**
     * @param input       the location that was searched for
     * @param listener    gets the picked location
     * @param requestCode handed to the listener with the pick
     * @param flags       display flags of the search
     * @param title       page title, or null for the input's name
     */
    public void init(@Nullable Location input, @Nullable LocationListener2 listener, int requestCode, int flags, @Nullable String title) {
        this.input = input;
        this.listener = listener;
        this.requestCode = requestCode;
        this.flags = flags;
        this.title = title != null ? title : (input != null ? input.getName() : null);
    }

    public synchronized void setLocations(@NonNull List<Location> found) {
        locations.clear();
        locations.addAll(found);
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(names());
        }
    }

    public final synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (Location location : locations) {
            names.add(location.getName());
        }
        return names;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (title != null) {
            setTitle2(title);
        }
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Location picked;
                synchronized (LocationSearchResult.this) {
                    picked = position < locations.size() ? locations.get(position) : null;
                }
                getNavigator().swapPages(source, LocationSearchResult.this, 9);
                if (listener != null) {
                    listener.onLocationResult(picked, requestCode);
                }
            }
        });
        return list;
    }
}
