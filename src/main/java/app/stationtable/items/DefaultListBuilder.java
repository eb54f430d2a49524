/*
 * Turns the filtered journeys of a board state into list rows in their given order: the header
 * when it has messages, one row per journey with a date row wherever a dated journey's day key
 * differs from the previous dated one, then the footer when present. For journeys on days A, A, B
 * the rows are A1, A2, date B, B1, footer.
 */
package app.stationtable.items;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.DateTime;
import app.data.model.Journey;
import app.data.model.JourneyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chronological board: the location's messages, then one row per journey with a date row
 * before each new day, then the footer.
 */
public class DefaultListBuilder extends ItemListBuilder {

    public DefaultListBuilder(@NonNull Context context, @NonNull BoardState boardState, @Nullable LocationHeaderItem header, @Nullable StationTableFooterItem footer) {
        super(context, boardState, header, footer);
    }

    @Override
    public List<StationTableItem2> getItems(boolean isExpert) {
        List<StationTableItem2> result = new ArrayList<>();
        if (header != null && header.isVisible()) {
            result.add(header);
        }
        StationTableContext dateContext = new StationTableContext(context);
        // Start value before any dated journey; the first dated journey replaces it with its own
        // day key.
        int lastDay = Integer.MIN_VALUE;
        boolean first = true;
        for (Journey journey : boardState.messages) {
            // Each journey in messages must be a JourneyItem, or this cast throws
            // ClassCastException.
            JourneyItem entry = (JourneyItem) journey;
            DateTime date = entry.getEntryDate();
            // The first day needs no row of its own unless the board reaches past it.
            if (date != null && date.toDayKey() != lastDay) {
                if (!first) {
                    result.add(new StationTableDateItem(dateContext, date));
                }
                lastDay = date.toDayKey();
            }
            // Cleared after the first journey even when it has no date, so if the first dated
            // journey comes later, its day does get a date row.
            first = false;
            result.add(new GroupedEntryItem(formatter, entry, boardState.departure, false, false));
        }
        if (footer != null) {
            result.add(footer);
        }
        return result;
    }

    @Override
    public List<StationTableItem2> getNoMatchItems(boolean isExpert) {
        // Only the footer, if any, is listed; the location header is left out here.
        List<StationTableItem2> result = new ArrayList<>();
        if (footer != null) {
            result.add(footer);
        }
        return result;
    }
}
