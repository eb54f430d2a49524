/*
 * Tracks the load status of the owner's search. Every status except LOADING stamps the refresh
 * time, clears the pending refresh request and shows the options dialog. Every status ends with
 * updateViews.
 */
package app.stationtable;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.connection.display.TimeSource;
import app.data.model.ResultStatus;
import app.connection.display.ClientInfo;
import app.util.HafasUtils;

import java.util.Objects;

public class LoadStateObserver implements Observer {
    public final StationTableFragment owner;

    public LoadStateObserver(StationTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object value) {
        ResultStatus status = (ResultStatus) value;
        // A null value counts as not loading and takes the completion path.
        owner.loading = status == ResultStatus.LOADING;
        if (!owner.loading) {
            Objects.requireNonNull(TimeSource.getInstance());
            // DelayedSearchTask adds its delay to this timestamp to decide when the next search
            // may start.
            owner.lastRefreshTime = System.currentTimeMillis();
            owner.refreshRequested = false;

            HafasUtils.showOptionsDialog(owner.getContext(), ClientInfo.VersionState.DENIED, null);
        }

        owner.updateViews();
    }
}
