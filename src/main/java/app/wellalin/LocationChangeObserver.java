/*
 * Re-emits the view model's location page into boardResult each time the selected location
 * changes; it is attached only while the info tab is selected.
 */
package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import de.talnolor.data.Location;

public class LocationChangeObserver implements Observer {

    public final WellaLinViewModel owner;

    public LocationChangeObserver(WellaLinViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        Location selectedLocation = (Location) o;
        //update, if location changed
        owner.boardResult.setValue(owner.request);
    }
}
