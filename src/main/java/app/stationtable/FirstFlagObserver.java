/*
 * Copies a boolean live value into the owner's countdown flag, with null read as false, and then
 * has the owner re-run trackOverviewDisplay.
 */
package app.stationtable;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class FirstFlagObserver implements Observer {
    public final StationTableFragment owner;

    public FirstFlagObserver(StationTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object value) {
        owner.countdownMode = value != null && (boolean)value;

        owner.trackOverviewDisplay();
    }
}
