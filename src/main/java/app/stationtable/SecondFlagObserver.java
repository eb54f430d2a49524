/*
 * Copies a boolean live value into the owner's grouped-mode flag, with null read as false, and
 * then re-runs the owner's trackOverviewDisplay.
 */
package app.stationtable;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class SecondFlagObserver implements Observer {
    public final StationTableFragment owner;

    public SecondFlagObserver(StationTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object value) {
        owner.groupedMode = value != null && (boolean)value;

        owner.trackOverviewDisplay();
    }
}
