/*
 * Shows the owner's station list only while the observed journey list holds at least one entry. A
 * null or empty list passes false to setVisibilityOrDefault, with View.GONE as the fallback.
 */
package app.stationtable;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.connection.display.ViewUtils;
import app.data.model.JourneyList;

public class ResultCountObserver implements Observer {
    public final StationTableFragment owner;

    public ResultCountObserver(StationTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object value) {
        JourneyList list = (JourneyList) value;
        ViewUtils.setVisibilityOrDefault(
                owner.stationList,
                list != null && list.size() > 0,
                View.GONE);
    }
}
