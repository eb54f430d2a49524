package app.stationtable.items;

import de.talnolor.android.R;

/**
 * A row of the station board that shows only a text, e.g. that no train matches the filter.
 */
public class TextItem implements StationTableItem2 {

    public final CharSequence text;

    public TextItem(CharSequence text) {
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_text;
    }
}
