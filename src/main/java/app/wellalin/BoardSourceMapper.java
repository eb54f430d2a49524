/*
 * Picks the departure or arrival results LiveData from the view model's sources for a given board
 * type, so a caller can follow whichever board tab is selected.
 */
package app.wellalin;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import app.data.model.JourneyList;
import app.data.model.Resource;

/**
 * Map from a {@link BoardType} to the corresponding {@link StationTableViewModel}
 * result.
 */
public class BoardSourceMapper implements Function<BoardType, LiveData<Resource<JourneyList>>> {
    public final WellaLinViewModel viewModel;

    public BoardSourceMapper(WellaLinViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public LiveData<Resource<JourneyList>> apply(BoardType input) {
        // A null input makes this switch throw a NullPointerException.
        switch (input) {
            case DEPARTURE:
                return viewModel.sources.departures;
            case ARRIVAL:
                return viewModel.sources.arrivals;
            // INFO falls here and yields null, because that tab has no journey results stream.
            default:
                return null;
        }
    }
}
