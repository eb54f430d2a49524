/*
 * Map item for a Pin whose point is the pin's position computed once, at the current time, when
 * the item is built.
 */
package app.mapitem;

import androidx.annotation.NonNull;

import app.data.model.Pin;

public class StopItem extends GeoPointItem {
    public Pin stop;

    public StopItem(@NonNull Pin stop) {
        super(stop.getPosition(System.currentTimeMillis(), null, true));
        this.stop = stop;
    }
}
