/*
 * Runs a type-ahead location search where every edit of the search field cancels the running
 * LocationSearch and starts a new one, and only answers of the latest search reach the screen.
 * showResults rebuilds the shared results list, with the current position first when the options
 * allow it, and ResultAdapter draws that list under a heading row. A tapped row or the keyboard's
 * search key ends in onLocationPicked, which stops the search and hands the location with the
 * options' request code to the listener. Options are filled through the Builder before build(),
 * and the chooser reads them in onCreateView and on every search.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.ui.option.LocationOptionsView;
import app.hci.task.AppUtils;
import app.location.search.LocationListener2;
import app.location.search.LocationRequest2;
import app.location.search.LocationSearch;
import app.menu.actions.LocationDefaultHandler;
import app.request.task.TaskResult;
import app.ui.BaseFragment;
import app.util.HafasUtils;
import c.a.r.cache.HistoryCaches;
import de.talnolor.android.R;
import de.talnolor.data.Location;

/**
 * A location search screen: the user types a name, the matching locations from the server are
 * listed (with the current position on top when offered), and the picked location goes to the
 * listener together with the request code. The listener decides where to navigate next.
 */
public class LocationChooser extends BaseFragment {

    /** Speech input for the search field. */
    public static final int REQUEST_SPEECH = 4711;

    /**
     * Read on every search and refresh; its request code goes back unchanged with each pick.
     */
    public final Options options;
    /**
     * Receives every pick; the history list gets it too, so favourites picked there reach the same
     * place.
     */
    public final location.listener.LocationListener2 listener;
    public EditText searchField;
    public View speechButton;
    public View clearButton;
    public RecyclerView resultsView;
    public ResultAdapter adapter;
    /**
     * True when the last showResults left at least one row; the current position alone makes it
     * true when shown.
     */
    public boolean hasResults;
    /**
     * The latest search started; it is cancelled and cleared before a new one starts or a pick is
     * made.
     */
    public LocationSearch runningSearch;
    /**
     * Read by ResultAdapter by position and rebuilt by showResults, which the searches reach
     * through the UI thread.
     */
    public final List<Location> results = new ArrayList<>();

    /**
     * The source page goes to scheduleNavigateTo only when the builder has one.
     */
    public LocationChooser(@NonNull Builder builder) {
        this.options = builder.options;
        this.listener = builder.listener;
        if (builder.source != null) {
            scheduleNavigateTo(builder.source);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_location_chooser, container, false);
        searchField = view.findViewById(R.id.input_location_search);
        speechButton = view.findViewById(R.id.button_location_speech);
        clearButton = view.findViewById(R.id.button_location_clear);
        resultsView = view.findViewById(R.id.list_location_results);
        // The favourite and recent places: one picked goes to this chooser's listener.
        LocationOptionsView history = view.findViewById(R.id.list_location_history);
        history.listener = new LocationDefaultHandler(appContext, listener);
        history.setLocations(HistoryCaches.getFavoriteLocationStore().entries());

        adapter = new ResultAdapter();
        resultsView.setLayoutManager(new LinearLayoutManager(getContext()));
        resultsView.setAdapter(adapter);

        // Hint and initial text are applied before the text watcher is added, so the initial text
        // starts no search by itself; that is why the updater and refreshResults run again at the
        // end of this method.
        if (options.hint != null) {
            searchField.setHint(options.hint);
        }
        if (options.initialText != null) {
            searchField.setText(options.initialText);
            // Puts the cursor after the initial text so typing continues it.
            searchField.setSelection(options.initialText.length());
        }
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clear button and a speech result, runs the field
                // updater and then a new search.
                new SearchFieldUpdater(LocationChooser.this).run();
                refreshResults();
            }
        });
        // The search key takes the typed name as it is; the search resolves it later.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            String text = searchField.getText().toString().trim();
            if (text.isEmpty()) {
                // Returning false leaves the key unhandled, so the default editor action takes
                // place.
                return false;
            }
            onLocationPicked(new Location(text));
            return true;
        });
        clearButton.setOnClickListener(v -> searchField.setText(""));
        speechButton.setOnClickListener(v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // The answer comes back to onActivityResult under REQUEST_SPEECH.
            startActivityForResult(intent, REQUEST_SPEECH);
        });

        new SearchFieldUpdater(this).run();
        refreshResults();
        // Posted, so it runs on a later pass of the UI thread, after the view returned here is in
        // place.
        searchField.post(new KeyboardShower(this));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first recognized alternative is used; setting it runs the text watcher and so a
        // search.
        if (requestCode == REQUEST_SPEECH && data != null) {
            ArrayList<String> spoken = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (spoken != null && !spoken.isEmpty()) {
                searchField.setText(spoken.get(0));
            }
        }
    }

    /**
     * Searches again for the text in the field; shorter texts than two characters only offer the
     * current position.
     */
    public void refreshResults() {
        // Cancelling first keeps two searches from filling the list at once.
        if (runningSearch != null) {
            runningSearch.cancel();
            runningSearch = null;
        }
        String text = searchField != null ? searchField.getText().toString().trim() : "";
        // Example: "a" gives an empty found list, leaving only the current position when shown;
        // "ab" starts a search.
        if (text.length() < 2) {
            showResults(new ArrayList<>());
            return;
        }
        LocationRequest2 request = new LocationRequest2();
        request.location = new Location(text);
        List<String> filters = new ArrayList<>();
        filters.add(options.filterType);
        filters.add(options.locationFilter);
        // null entries are skipped
        request.addFilters(filters);
        final LocationSearch search = new LocationSearch(requireContext(), request);
        search.addListener(new LocationListener2() {
            @Override
            public void onLocations(List<Location> locations) {
                // A replaced search may still answer; the identity check drops its locations, and
                // the list changes on the UI thread where the adapter reads it.
                if (runningSearch == search) {
                    AppUtils.runOnUiThread(() -> showResults(locations));
                }
            }

            @Override
            public void onData(byte[] response) {
            }

            @Override
            public void onError(TaskResult error) {
                // An error empties the found locations, leaving only the current position if
                // offered.
                if (runningSearch == search) {
                    AppUtils.runOnUiThread(() -> showResults(new ArrayList<>()));
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
        // Set before start so an answer arriving during start already passes the identity check.
        runningSearch = search;
        search.start();
    }

    public final void showResults(List<Location> found) {
        results.clear();
        if (options.showCurrentPosition) {
            // The current position heads the list, ahead of the filtered locations.
            results.add(HafasUtils.createCurrentPositionLocation(requireContext()));
        }
        for (Location location : found) {
            // Stations only: locations of type 1 are stops.
            if (!options.stationsOnly || location.getType() == 1) {
                results.add(location);
            }
        }
        hasResults = !results.isEmpty();
        // Before onCreateView there is no list to refresh; the rows are still kept in results.
        if (resultsView != null) {
            new AdapterRefresher(this).run();
        }
    }

    public final void onLocationPicked(Location location) {
        // Stopping the search keeps a late answer from rebuilding the list after the pick.
        if (runningSearch != null) {
            runningSearch.cancel();
            runningSearch = null;
        }
        listener.onLocationResult(location, options.requestCode);
    }

    /**
     * Draws results under a heading row unless hideHeader is set; the heading shifts every result
     * down one row. Example with three results: four rows, and row 2 shows results.get(1).
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.Holder> {
        /** Hides the heading row above the results. */
        public boolean hideHeader;

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_location_result, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            if (!hideHeader && position == 0) {
                holder.name.setText(R.string.haf_location_results);
                // Holders are reused, so the heading clears a click action left from a result row.
                holder.itemView.setOnClickListener(null);
                return;
            }
            final Location location = results.get(hideHeader ? position : position - 1);
            holder.name.setText(location.getName());
            holder.itemView.setOnClickListener(v -> onLocationPicked(location));
        }

        @Override
        public int getItemCount() {
            return results.size() + (hideHeader ? 0 : 1);
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final TextView name;

            public Holder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.text_location_name);
            }
        }
    }

    /**
     * What the chooser offers and how it starts.
     */
    public static class Options {
        /** Text the search field starts with. */
        public String initialText;
        /**
         * Set as the search field's hint when not null.
         */
        public String hint;
        /** Passed back with the picked location. */
        public int requestCode;
        public boolean singleSelection = true;
        public boolean stationsOnly;
        public int searchMode;
        public boolean enableZoneSearch;
        /** Location filter sent with the search, e.g. "META". */
        public String filterType;
        /** Restricts the results, e.g. to the stations or zones of a tariff. */
        public String locationFilter;
        public boolean showMap = true;
        /**
         * When true, showResults puts the current position first in every list it builds.
         */
        public boolean showCurrentPosition = true;
        public boolean showHistory = true;
        public boolean showFavorites = true;
        public boolean showSearchHistory = true;
    }

    /**
     * Collects context, source page, listener and Options at their defaults; callers change
     * builder.options before build(), which hands them all to the chooser's constructor.
     */
    public static class Builder {
        public final Context context;
        public final BaseFragment source;
        public final location.listener.LocationListener2 listener;
        public final Options options = new Options();

        public Builder(Context context, BaseFragment source, location.listener.LocationListener2 listener) {
            this.context = context;
            this.source = source;
            this.listener = listener;
        }

        public LocationChooser build() {
            return new LocationChooser(this);
        }
    }
}
