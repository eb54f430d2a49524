/*
 * Sorts the filtered journeys into groups keyed by their product's name, then emits the header
 * when it has messages, a group header followed by that group's journeys for each line, and the
 * footer when present. Journeys whose product or product name is null all share the group with the
 * empty key.
 */
package app.stationtable.items;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.connection.display.ProductIcon;
import app.data.model.Journey;
import app.data.model.JourneyItem;
import app.data.model.Timed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The grouped board: the location's messages, then per line (in the order of its first journey)
 * a header and its journeys, then the footer.
 */
public class GroupedStationTableBuilder extends ItemListBuilder {

    public GroupedStationTableBuilder(@NonNull Context context, @NonNull BoardState boardState, @Nullable LocationHeaderItem header, @Nullable StationTableFooterItem footer) {
        super(context, boardState, header, footer);
    }

    @Override
    public List<StationTableItem2> getItems(boolean isExpert) {
        // Keeps keys in insertion order, so groups appear in the order of each line's first
        // journey: journeys S1, U2, S1 give header S1, both S1 journeys, header U2, its journey.
        Map<String, List<JourneyItem>> groups = new LinkedHashMap<>();
        for (Journey journey : boardState.messages) {
            JourneyItem entry = (JourneyItem) journey;
            Timed product = entry.getProduct();
            String line = product != null && product.getName() != null ? product.getName() : "";
            List<JourneyItem> group = groups.get(line);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(line, group);
            }
            group.add(entry);
        }

        List<StationTableItem2> result = new ArrayList<>();
        if (header != null && header.isVisible()) {
            result.add(header);
        }
        for (Map.Entry<String, List<JourneyItem>> group : groups.entrySet()) {
            // Each group is created holding an entry, so get(0) always exists; the icon comes from
            // the group's first journey only.
            Timed product = group.getValue().get(0).getProduct();
            Drawable icon = product != null && product.getIcon() != null
                    ? new ProductIcon(context, product.getIcon()).getDrawable() : null;
            // The id is the hash of the line name, so it is the same on every rebuild for the same
            // name.
            result.add(new GroupHeaderItem(group.getKey().hashCode(), group.getKey(), icon));
            for (JourneyItem entry : group.getValue()) {
                result.add(new EntryItem(entry, boardState.departure));
            }
        }
        if (footer != null) {
            result.add(footer);
        }
        return result;
    }

    @Override
    public List<StationTableItem2> getNoMatchItems(boolean isExpert) {
        // As on the chronological board, only the footer, if any, is listed.
        List<StationTableItem2> result = new ArrayList<>();
        if (footer != null) {
            result.add(footer);
        }
        return result;
    }
}
