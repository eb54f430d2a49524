package app.stationtable.items;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.model.Identifiable;
import app.ui.option.MessageListAdapter;

import de.talnolor.android.R;

/**
 * The messages of the board's location, shown above the journeys.
 */
public class LocationHeaderItem implements StationTableItem2 {
    public final MessageListAdapter<Identifiable> adapter;

    public LocationHeaderItem(@NonNull Context context) {
        adapter = new MessageListAdapter<>(context, null, false);
    }

    /**
     * Shows the messages of location from now on.
     */
    public void setLocation(Identifiable location) {
        adapter.setData(location);
        adapter.update();
    }

    public boolean isVisible() {
        return adapter.getCount() > 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_header_message_view;
    }
}
