/*
 * Handles clicks on the screen's five controls by switching on the id given at construction. Ids 0
 * and 1 open a location search for the start or the target, and a StationSearchListener feeds the
 * pick back into the request's LiveData. Id 2 opens a date picker, id 3 resets the date, and id 4
 * runs the search on a new thread. Every action reads or writes the owner fragment's request and
 * filter, so the observers in EvvoBexFragment redraw the inputs after each change.
 */
package app.evvobex;

import android.view.View;

import app.data.model.DateTime;
import app.main.AppConfig;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.settings.DatePickerDialogFragment;
import app.settings.LocationChooser;
import app.ui.BaseFragment;

import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * One listener class for all buttons of the screen. The id picks the action, and the owner must be
 * a EvvoBexFragment or the cast throws.
 */
final class ActionClickListener implements View.OnClickListener {
    /**
     * Action selector; a value outside 0 to 4 makes onClick do nothing.
     */
    final int id;
    final Object owner;

    ActionClickListener(final int id, final Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override public final void onClick(final View view) {
        switch (this.id) {
            case 0: {
                final EvvoBexFragment fragment = (EvvoBexFragment) this.owner;
                final ConnectionStackNavigator navigator = fragment.getNavigator();
                // The listener is bound to startLocation, so a picked station is posted there and
                // the navigator returns to this fragment.
                final LocationChooser.Builder search = fragment.createLocationSearch(new StationSearchListener(navigator, fragment, fragment.request.startLocation));
                final Location location = fragment.request.startLocation.getValue();
                String name = null;
                if (location != null) {
                    name = location.getName();
                }
                // Prefills the search with the current start name, or leaves it null when no start
                // is set yet.
                search.options.initialText = name;
                final String string = fragment.requireContext().getString(R.string.haf_hint_start);
                search.options.hint = string;
                // The start search is limited by the filter's sFltr value, while the target search
                // below uses zFltr.
                search.options.locationFilter = fragment.filter.stationFilter;
                final BaseFragment stationSearch = search.build();
                stationSearch.setTitle2(fragment.requireContext().getString(R.string.haf_hint_start));
                fragment.getNavigator().swapPages(stationSearch, fragment, 7);
                return;
            }
            case 1: {
                final EvvoBexFragment fragment = (EvvoBexFragment) this.owner;
                final ConnectionStackNavigator navigator = fragment.getNavigator();
                final LocationChooser.Builder search = fragment.createLocationSearch(new StationSearchListener(navigator, fragment, fragment.request.targetLocation));
                final Location location = fragment.request.targetLocation.getValue();
                String name = null;
                if (location != null) {
                    name = location.getName();
                }
                search.options.initialText = name;
                final String string = fragment.requireContext().getString(R.string.haf_hint_target);
                search.options.hint = string;
                search.options.locationFilter = fragment.filter.zoneFilter;
                final BaseFragment stationSearch = search.build();
                stationSearch.setTitle2(fragment.requireContext().getString(R.string.haf_hint_target));
                fragment.getNavigator().swapPages(stationSearch, fragment, 7);
                return;
            }
            case 2: {
                final EvvoBexFragment evvoBexFragment = (EvvoBexFragment) this.owner;
                DateTime dateTime;
                // Without a chosen date (the now state) the picker opens on a fresh DateTime
                // instead of null.
                if ((dateTime = evvoBexFragment.request.date.getValue()) == null) {
                    dateTime = new DateTime();
                }
                evvoBexFragment.getNavigator().showPage(new DatePickerDialogFragment(evvoBexFragment, new DateSelectListener(evvoBexFragment), dateTime, true));
                return;
            }
            case 3: {
                // With the setting on or absent, the date is cleared to null, which the fragment
                // shows as the now label; with it off, a concrete DateTime is stored instead.
                if (AppConfig.sharedInstance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    ((EvvoBexFragment) this.owner).request.date.postValue(null);
                }
                else {
                    ((EvvoBexFragment) this.owner).request.date.postValue(new DateTime());
                }
                return;
            }
            case 4: {
                final EvvoBexFragment fragment = (EvvoBexFragment) this.owner;
                final EvvoBexRequest request = fragment.request;
                final TariffFilter2 filter = fragment.filter;
                final ScreenHost appContext = fragment.appContext;
                // The search runs off the UI thread; the handler gets isNowMode false, so the
                // result page gets no FinishActivityRunnable and is swapped in with code 7.
                new Thread(new SearchRunnable(request, filter, new SearchResultHandler(appContext, false, fragment))).start();
                return;
            }
        }
    }
}
