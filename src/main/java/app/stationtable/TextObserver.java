/*
 * Copies each string emitted by the observed LiveData into the footer item's noteText. The cast
 * throws ClassCastException for a non-String value, and setValue relies on LiveData delivering on
 * the main thread.
 */
package app.stationtable;

import androidx.lifecycle.Observer;

import app.stationtable.items.StationTableFooterItem;

public final class TextObserver implements Observer {
    public final StationTableFooterItem state;

    @Override
    public final void onChanged(Object obj) {
        this.state.noteText.setValue((String) obj);
    }

    public TextObserver(StationTableFooterItem stationTableFooterItem) {
        this.state = stationTableFooterItem;
    }
}
