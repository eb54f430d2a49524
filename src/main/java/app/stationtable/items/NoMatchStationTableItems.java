/*
 * Builds the item list for a board where no entry matches the active filter. Both list methods
 * return a no-match text item followed by the footer, whatever the expert flag is.
 */
package app.stationtable.items;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

public class NoMatchStationTableItems extends ItemListBuilder {

    public NoMatchStationTableItems(@NonNull Context context, @NonNull BoardState items, @Nullable StationTableFooterItem footerItem) {
        super(context, items, null, footerItem);
    }

    @Override
    public List<StationTableItem2> getNoMatchItems(boolean isExpert) {
        List<StationTableItem2> result = new ArrayList<>();
        result.add(new TextItem(context.getText(R.string.haf_no_filter_match)));
        result.add(footer);
        return result;
    }

    @Override
    public List<StationTableItem2> getItems(boolean isExpert) {
        return getNoMatchItems(isExpert);
    }
}
