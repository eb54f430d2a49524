/*
 * Shows the tariff search screen. onCreateView inflates the layout, hides the inputs the filter
 * asks to hide, gives each control an ActionClickListener with its action id, and observes the
 * request's three LiveData values to refresh labels and accessibility descriptions. The request
 * and filter objects are shared with those listeners and with SearchRunnable, so every input ends
 * up as a LiveData value that the search reads later. onResume rejects an invalid filter with a
 * dialog that leaves the screen through handleBackAndClose.
 */
package app.evvobex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import app.data.model.DateTime;
import location.listener.LocationListener2;
import app.settings.LocationChooser;
import app.util.HafasUtils;
import app.ui.BaseFragment;
import app.connection.display.DateStyle;
import app.connection.display.ViewUtils;

import de.talnolor.common.R;
import de.talnolor.ui.view.DateTimeButton;

public final class EvvoBexFragment extends BaseFragment {

    public EvvoBexRequest request;
    public TariffFilter2 filter;

    public TextView startInput;
    public TextView targetInput;
    public DateTimeButton dateButton;
    public Button nowButton;
    public Button searchButton;

    /**
     * When true, leaving this screen finishes the whole activity instead of swapping pages.
     */
    public boolean finishOnBack;

    public EvvoBexFragment() {
        // A null label and a null filter string give a filter that counts as valid and hides
        // nothing.
        this.request = new EvvoBexRequest(null);
        this.filter = new TariffFilter2(null);
        // The inherited pendingNavigation runs the same exit path as the invalid-filter dialog.
        this.pendingNavigation = new Runnable() {
            @Override
            public void run() {
                handleBackAndClose(EvvoBexFragment.this);
            }
        };
    }

    public static final void handleBackAndClose(final EvvoBexFragment fragment) {
        if (fragment.finishOnBack) {
            fragment.requireActivity().finish();
            return;
        }
        // Otherwise the navigator swaps this fragment out with code 9 and no replacement page.
        fragment.getNavigator().swapPages(null, fragment, 9);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_evvobex, container, false);

        // The visible flag is the negated hide flag, so dateHide=1 passes false; 8 is the value of
        // View.GONE.
        ViewUtils.setVisibilityOrDefault(view.findViewById(R.id.date), !this.filter.hideDate, 8);
        ViewUtils.setVisibilityOrDefault(this.startInput = view.findViewById(R.id.input_start), !this.filter.hideStation, 8);
        if (this.startInput != null) {
            this.startInput.setOnClickListener(new ActionClickListener(0, this));
        }
        // Observers are tied to the view lifecycle, so they are dropped with the view. When the
        // view is rebuilt, LiveData hands the latest stored value to the new observer, which
        // refills the field.
        this.request.startLocation.observe(getViewLifecycleOwner(), new LocationObserver<>(0, this));
        ViewUtils.setVisibilityOrDefault(this.targetInput = view.findViewById(R.id.input_target), !this.filter.hideZone, 8);
        if (this.targetInput != null) {
            this.targetInput.setOnClickListener(new ActionClickListener(1, this));
        }
        this.request.targetLocation.observe(getViewLifecycleOwner(), new LocationObserver<>(1, this));
        this.dateButton = view.findViewById(R.id.button_date);
        if (this.dateButton != null) {
            // Starts as the now label; the date observer below replaces it once a concrete date is
            // posted.
            dateButton.setText(getString(R.string.haf_date_now));
        }
        this.request.date.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                final DateTime date = (DateTime) o;
                // A null date means now mode, so the button shows the now label and its
                // description uses the same text.
                if (date == null) {
                    if (dateButton != null) dateButton.setText(getString(R.string.haf_date_now));
                    if (dateButton != null) {
                        dateButton.setContentDescription(requireContext().getString(R.string.haf_descr_tariffsearchscreen_date, requireContext().getString(R.string.haf_date_now)));
                    }
                } else {
                    if (dateButton != null) dateButton.setText(HafasUtils.getNiceDate(requireContext(), date));
                    if (dateButton != null) {
                        dateButton.setContentDescription(requireContext().getString(R.string.haf_descr_tariffsearchscreen_date, HafasUtils.formatDate(getContext(), date, false, DateStyle.DESCRIPTION)));
                    }
                }
            }
        });
        if (this.dateButton != null) {
            this.dateButton.setOnClickListener(new ActionClickListener(2, this));
        }
        nowButton = view.findViewById(R.id.button_now);
        if (nowButton != null) {
            this.nowButton.setOnClickListener(new ActionClickListener(3, this));
        }
        searchButton = view.findViewById(R.id.button_search);
        if (this.searchButton != null) {
            this.searchButton.setOnClickListener(new ActionClickListener(4, this));
        }

        this.title = this.getString(R.string.haf_nav_title_evvobex);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // valid is false only for a filter string without trfCtx. setCancelable(false) keeps back
        // presses and outside taps from dismissing the dialog, so OK and its exit path are the way
        // on.
        if (!this.filter.valid) {
            new AlertDialog.Builder(requireContext()).setMessage(R.string.haf_evvobex_invalid_filter).setPositiveButton(de.talnolor.android.R.string.haf_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            handleBackAndClose(EvvoBexFragment.this);
                        }
                    }).setCancelable(false).create().show();
        }
    }

    /**
     * Builds a location search set up for this screen: history, favorites, search history and
     * current position are off, and zone search is on. Callers still set the initial text, hint
     * and location filter before build().
     */
    public final LocationChooser.Builder createLocationSearch(final LocationListener2 listener) {
        LocationChooser.Builder builder = new LocationChooser.Builder(this.requireContext(), this, listener);
        LocationChooser.Options options = builder.options;
        options.searchMode = 0;
        options.enableZoneSearch = true;
        builder.options.showHistory = false;
        builder.options.showFavorites = false;
        builder.options.showSearchHistory = false;
        builder.options.showCurrentPosition = false;
        options.filterType = "META";
        return builder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
