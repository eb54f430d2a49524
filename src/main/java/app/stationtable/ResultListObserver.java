/*
 * Reacts to each search result resource. After a successful, non-empty result it scrolls the
 * station list back to the top once. When the hybrid search method delivers an offline result, it
 * shows an offline hint that carries the data's last update time.
 */
package app.stationtable;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.data.model.JourneyList;
import app.data.model.Resource;
import app.data.model.ResultStatus;
import app.main.AppConfig;
import app.util.HafasUtils;

import de.talnolor.app.MainConfig;

public class ResultListObserver implements Observer {
    public final StationTableFragment owner;

    public ResultListObserver(StationTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object value) {
        Resource<JourneyList> resource = (Resource<JourneyList>) value;

        // All five conditions must hold: a null list, a cleared flag, a failed or empty result, or
        // a result still loading skips the scroll.
        if (owner.stationList != null
                && owner.scrollToTop
                && resource != null
                && resource.status == ResultStatus.SUCCESS
                && resource.data != null
                && resource.data.size() > 0)
        {
            // Clearing the flag before scrolling makes this a one-off, so later results keep the
            // user's position until the owner sets scrollToTop again.
            owner.scrollToTop = false;
            owner.stationList.smoothScrollToPosition(0);
        }

        if (owner.offlineText != null)
        {
            // Only the HYBRID search method can mark a result as offline; with any other method
            // the hint stays hidden.
            boolean isOffline = AppConfig.sharedInstance.getSearchMethod() == MainConfig.SearchMethod.HYBRID
                    && resource != null
                    && resource.data != null
                    && resource.data.isOfflineResult();

            // During LOADING the hint is hidden even for offline data, yet its text below is still
            // refreshed.
            owner.offlineText.setVisibility(
                    isOffline && resource.status != ResultStatus.LOADING
                            ? View.VISIBLE
                            : View.GONE
            );

            if (isOffline)
            {
                owner.offlineText.setText(HafasUtils.getOfflineHint(owner.getContext(), resource.data.getLastUpdate()));
            }
        }
    }
}
