/*
 * Writes the date and time of the observed station table request into the owner's date text. It
 * formats the same time twice: once for display and once as the content description that
 * accessibility services read.
 */
package app.stationtable;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.connection.display.DateStyle;
import app.data.model.DateTime;
import c.a.r.stationtable.StationTableRequest;
import app.util.HafasUtils;

public class TabSummaryObserver implements Observer {
    public final StationTableFragment owner;

    public TabSummaryObserver(StationTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object value) {
        StationTableRequest request = (StationTableRequest) value;

        // Without a date view the update is skipped, and no formatting happens.
        if (owner.dateText != null) {
            // A missing request or request time falls back to a newly constructed DateTime, so the
            // label is still filled.
            DateTime time = request != null && request.time != null ? request.time : new DateTime();
            DateStyle dateStyle = DateStyle.NORMAL;
            DateStyle dateStyle2 = DateStyle.DESCRIPTION;

            Context context = owner.getContext();
            String dateString = HafasUtils.formatDate(context, time, true, dateStyle);
            // Same time and flag as the visible text, but in the DESCRIPTION style.
            String contentDescription = HafasUtils.formatDate(context, time, true, dateStyle2);

            owner.dateText.setText(dateString);
            owner.dateText.setContentDescription(contentDescription);
        }

    }
}
