/*
 * Starts an online-only search on the owner fragment once the configured delay has passed since
 * its last refresh, but only while the owner is neither waiting for its first load nor loading.
 */
package app.stationtable;

import app.connection.display.TimeSource;

import de.talnolor.data.TalnolorDataTypes;

import java.util.Objects;
import java.util.TimerTask;

public class DelayedSearchTask extends TimerTask {

    public final StationTableFragment owner;
    public final long delayMillis;

    public DelayedSearchTask(StationTableFragment owner, long delayMillis) {
        this.owner = owner;
        this.delayMillis = delayMillis;
    }

    @Override
    public synchronized void run() {
        // A delay of zero or less turns the task into a no-op.
        if (delayMillis > 0) {
            // Earliest time a new search may run: a last refresh at 10000 ms with a delay of 30000
            // gives 40000, so earlier runs do nothing.
            long lastRequestTime = owner.lastRefreshTime + delayMillis;
            Objects.requireNonNull(TimeSource.getInstance());
            boolean allowed = lastRequestTime <= System.currentTimeMillis();

            if (allowed) {
                // The two loading checks and the flag write happen under the owner's monitor as
                // one step.
                synchronized (owner) {
                    if (!owner.pendingInitialLoad && !owner.loading) {
                        owner.refreshRequested = true;
                        owner.viewModel.session.search(TalnolorDataTypes.SearchMode.ONLINE_ONLY, true);
                    }
                }
            }
        }

    }
}
