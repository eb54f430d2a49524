/*
 * Binds the train search form's date and time buttons to the request's time: tapping either opens
 * the date and time picker, the picked time is written to the request through setLocation, and
 * refresh then redraws both buttons. A request without a time is shown, and offered to the picker,
 * as the current time.
 */
package app.suggestion.controller;

import androidx.annotation.Nullable;

import app.data.model.DateTime;
import app.main.ScreenHost;
import app.request.task.search.SearchRequest;
import app.settings.DateTimePickerDialogFragment;
import app.trainsearch.ui.TrainSearchRequestScreen;
import app.util.HafasUtils;

/**
 * The date and time buttons of the train search form: they show the request's date and time, and
 * a tap opens the date and time picker, whose choice becomes the request's time.
 */
public class SuggestionWatcher implements SuggestionController {

    public final ScreenHost host;
    public final TrainSearchRequestScreen screen;
    public final SearchRequest request;

    public SuggestionWatcher(ScreenHost host, TrainSearchRequestScreen screen, SearchRequest request) {
        this.host = host;
        this.screen = screen;
        this.request = request;
        if (screen.dateButton != null) {
            screen.dateButton.setOnClickListener(v -> choose());
        }
        if (screen.timeButton != null) {
            screen.timeButton.setOnClickListener(v -> choose());
        }
        // Fills the buttons at once rather than waiting for the first pick.
        refresh();
    }

    public void choose() {
        // The picker's direction flag is dropped; only the chosen date reaches the request.
        host.getPageHost().showPage(new DateTimePickerDialogFragment(screen, (date, departure) -> setLocation(date),
                request.time != null ? request.time : new DateTime(), true));
    }

    @Override
    public void refresh() {
        DateTime time = request.time != null ? request.time : new DateTime();
        if (screen.dateButton != null) {
            screen.dateButton.setText(HafasUtils.getNiceDate(screen.getContext(), time));
        }
        if (screen.timeButton != null) {
            screen.timeButton.setText(HafasUtils.formatTime(screen.getContext(), time));
        }
    }

    @Override
    public void setLocation(@Nullable DateTime time) {
        // A null time is stored as the current time rather than left unset, and the buttons are
        // redrawn afterwards so they match what was stored.
        request.setTime(time != null ? time : new DateTime(), false);
        refresh();
    }
}
