/*
 * Date separator row for the station table. It keeps the date and formats it once, when it is
 * built, as display text and as a spoken description using the description date style, and it
 * reports the date row layout.
 */
package app.stationtable.items;

import androidx.annotation.NonNull;

import app.connection.display.DateStyle;
import app.data.model.DateTime;
import app.util.HafasUtils;

import de.talnolor.android.R;

public class StationTableDateItem implements StationTableItem2 {
    public final DateTime entryDate;
    public final CharSequence dateText;
    public final String dateDescription;

    public StationTableDateItem(@NonNull StationTableContext context,
                                @NonNull DateTime date) {
        this.entryDate = date;
        dateText = HafasUtils.formatDate(context.context, date, true, DateStyle.NORMAL);
        dateDescription = HafasUtils.formatDate(context.context, date, true,
                DateStyle.DESCRIPTION);
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_overview_date;
    }

}
