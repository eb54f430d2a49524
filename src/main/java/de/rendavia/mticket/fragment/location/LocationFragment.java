/*
 * Lets the customer pick stops for a form's location field: typed text is searched at an
 * autocomplete address, the found stops fill a list, and taps collect them up to the field's
 * maximum. Setup values, results and choices live in fields that onSaveInstanceState writes and
 * onCreate reads back, so a recreated picker shows the same state. Once enough stops are chosen,
 * they go to the target fragment's onActivityResult and the picker pops itself off the back stack.
 */
package de.rendavia.mticket.fragment.location;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.http.task.HttpRequestTask;
import app.http.task.HttpResult;

import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.request.store.StoreListRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the stops of a form's location field: the stops found near the device or for the text
 * typed (the field's autocomplete_url with the text as q), up to the field's maximum. The chosen
 * stops go back to the field as {@link #EXTRA_LOCATIONS}.
 */
public class LocationFragment extends TickeosFragment {

    public static final String EXTRA_LOCATIONS = "de.rendavia.mticket.fragment.location.LOCATIONS";

    public String autocompleteUrl;
    public String query;
    public final ArrayList<Location2> selected;
    public String label;
    /**
     * How many stops the field takes; 1 or less means a single stop that replaces any earlier
     * choice.
     */
    public int maxCount = 1;
    public boolean loading;
    public Location currentLocation;
    public ArrayList<Location2> locations = new ArrayList<>();

    public ListView listView;
    public ProgressBar progressBar;
    /**
     * The search in flight, if any; each new search cancels it.
     */
    public HttpRequestTask<List<Location2>> searchTask;

    /** As the framework recreates the picker; onCreate takes its values back from the saved state. */
    public LocationFragment() {
        // Passing null for the list gives a fresh empty one, so selected is never null and
        // onCreate can add the saved stops to it.
        this(null, null, null, null);
    }

    public LocationFragment(String autocompleteUrl, String query, ArrayList<Location2> selected, String label) {
        this.autocompleteUrl = autocompleteUrl;
        this.query = query;
        this.selected = selected != null ? selected : new ArrayList<>();
        this.label = label;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    /**
     * Shows each stop's complete name while a view exists; adapter positions match those of
     * locations, which the item click relies on.
     */
    public void setLocations(ArrayList<Location2> locations) {
        this.locations = locations;
        if (listView != null) {
            final List<String> names = new ArrayList<>();
            for (Location2 location : locations) {
                names.add(location.getCompleteName());
            }
            listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values under the same keys onSaveInstanceState writes; without saved state
        // the constructor's values stay.
        if (savedInstanceState != null) {
            autocompleteUrl = savedInstanceState.getString("autocompleteUrl");
            query = savedInstanceState.getString("query");
            label = savedInstanceState.getString("label");
            maxCount = savedInstanceState.getInt("maxCount");
            selected.addAll(savedInstanceState.getParcelableArrayList("selected"));
            locations = savedInstanceState.getParcelableArrayList("locations");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("autocompleteUrl", autocompleteUrl);
        outState.putString("query", query);
        outState.putString("label", label);
        outState.putInt("maxCount", maxCount);
        outState.putParcelableArrayList("selected", selected);
        outState.putParcelableArrayList("locations", locations);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(label);
        final LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(inflater.getContext());
        input.setHint(label);
        progressBar = new ProgressBar(inflater.getContext());
        listView = new ListView(inflater.getContext());
        layout.addView(input);
        layout.addView(progressBar);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reapplies the loading state and the stops held from before this view or from saved
        // state.
        setLoading(loading);
        setLocations(locations);
        listView.setOnItemClickListener((parent, view, position, id) -> choose(locations.get(position)));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        // Set after the watcher is attached, so a given query starts its search at once.
        if (query != null) {
            input.setText(query);
        }
        return layout;
    }

    /** Asks the field's autocomplete address for the stops matching the text. */
    public void search(String text) {
        // No search runs without an address or for empty text, e.g. after the field is cleared;
        // the shown list stays as it was.
        if (autocompleteUrl == null || autocompleteUrl.isEmpty() || text.isEmpty()) {
            return;
        }
        // Every keystroke starts a search, so the older one is cancelled first.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        final StoreListRequest request;
        try {
            // The text is URL-encoded as UTF-8 and appended as q after ? or, when the address
            // already has a query, after &, e.g. "stops?lang=de" with "Main St" gives
            // "stops?lang=de&q=Main+St"; a malformed address ends the search silently.
            request = new StoreListRequest(requireContext(), new URL(autocompleteUrl
                    + (autocompleteUrl.contains("?") ? "&" : "?") + "q=" + URLEncoder.encode(text, "UTF-8")));
        } catch (MalformedURLException | java.io.UnsupportedEncodingException e) {
            return;
        }
        setLoading(true);
        searchTask = new HttpRequestTask<>(new HttpRequestTask.TaskListener<List<Location2>>() {
            @Override
            public void onResult(@NonNull HttpResult<List<Location2>> result) {
                setLoading(false);
                // isAdded keeps setLocations, which calls requireContext, from running on a
                // detached fragment.
                if (result.data != null && isAdded()) {
                    setLocations(new ArrayList<>(result.data));
                }
            }

            @Override
            public void onError() {
                setLoading(false);
            }
        });
        searchTask.execute(request);
    }

    /** Adds the stop to the ones chosen; with as many as the field takes, they go back to it. */
    public void choose(Location2 location) {
        // A single-stop field replaces its choice rather than collecting.
        if (maxCount <= 1) {
            selected.clear();
        }
        // Duplicates and stops beyond the maximum are ignored.
        if (!selected.contains(location) && selected.size() < maxCount) {
            selected.add(location);
        }
        // With maxCount 3, the picker stays open after the first and second stop and returns all
        // three after the third; with maxCount 1, every tap returns at once.
        if (selected.size() >= maxCount) {
            final Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_LOCATIONS, selected);
            // The stops go straight to the target fragment as RESULT_OK under the request code it
            // was set up with; without a target the picker still closes.
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            }
            getParentFragmentManager().popBackStack();
        }
    }
}
