/*
 * Lays out one journey row for the grouped station board as a horizontal pair: a StopTimeView for
 * the time and a TextView that takes the rest of the width for the direction. A Model pairs the
 * journey with the departure flag. setViewModel turns the journey's stop and entry date into a
 * StopTimeView.Model, or clears both views when given null.
 */
package de.talnolor.ui.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.JourneyItem;
import app.data.model.Stop2;

import de.talnolor.ui.view.StopTimeView;

/**
 * One journey of a line's group on the grouped board: its time and its direction.
 */
public class StationTableEntryGroupedView extends LinearLayout {

    /**
     * The journey a row shows and the side of its stop (departure or arrival).
     */
    public static class Model {
        public final JourneyItem journey;
        /**
         * True for a departure row, false for an arrival row; passed straight to
         * StopTimeView.Model.
         */
        public final boolean departure;

        public Model(@NonNull JourneyItem journey, boolean departure) {
            this.journey = journey;
            this.departure = departure;
        }

        public JourneyItem getJourney() {
            return journey;
        }
    }

    public final StopTimeView timeView;
    public final TextView directionView;
    @Nullable
    public Model viewModel;

    public StationTableEntryGroupedView(Context context) {
        this(context, null);
    }

    public StationTableEntryGroupedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 8dp converted by density without rounding up, e.g. 16 px at density 2 or 12 px at 1.5.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        timeView = new StopTimeView(context);
        // Only end padding, which separates the time from the direction text.
        timeView.setPadding(0, 0, padding, 0);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        directionView = new TextView(context);
        // Width 0 with weight 1 gives the direction all width the time column leaves.
        addView(directionView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setViewModel(@Nullable Model viewModel) {
        this.viewModel = viewModel;
        if (viewModel == null) {
            // A null model clears both children so a recycled row shows nothing stale.
            timeView.setUpdate(null);
            directionView.setText(null);
            return;
        }
        JourneyItem journey = viewModel.journey;
        Stop2 stop = journey.getStop();
        timeView.setUpdate(new StopTimeView.Model(stop, viewModel.departure, false,
                journey.getEntryDate() != null ? journey.getEntryDate().getDate() : 0, "stationtable"));
        directionView.setText(journey.getDirection());
    }
}
