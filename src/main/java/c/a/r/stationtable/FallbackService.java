/*
 * Combines two station-board services and forwards status, stop, reset and close to whichever one
 * is active, starting with primary. selectService switches between them only when the target
 * service reports no failure. Each sub-service gets an ActiveCheck so it can tell whether it is
 * still the active one. Searches must be created by the sub-services, so createTask here always
 * throws.
 */
package c.a.r.stationtable;

import androidx.annotation.NonNull;

import app.request.task.Task;
import app.request.task.TaskResult;

public class FallbackService extends StationTableService {
    public final StationTableService primary;
    public final StationTableService secondary;

    public StationTableService active;

    public FallbackService(StationTableService primary, StationTableService secondary) {
        // Passes no context and shares the primary service's request object.
        super(null, primary.request);
        this.primary = primary;
        this.secondary = secondary;
        active = primary;
        primary.setChecker(new ActiveCheck(primary));
        secondary.setChecker(new ActiveCheck(secondary));
    }

    @Override
    public TaskResult getStatus() {
        return active.getStatus();
    }

    @Override
    @NonNull
    public Task createTask(boolean refresh) {
        throw new UnsupportedOperationException("Search jobs must be created by sub-services.");
    }

    @Override
    public boolean isCacheable() {
        // True exactly while the secondary service is active. selectService uses it as the flag
        // for "currently on secondary".
        return active == secondary;
    }

    /**
     * Returns the status of the target service. On failure the active service stays as it is.
     * Otherwise, if the target differs from the current one, the current service is stopped before
     * the switch. Example: while primary is active, selectService(true) with a non-failing
     * secondary finds isCacheable() false, which differs from true, so it stops primary and makes
     * secondary active.
     */
    public synchronized TaskResult selectService(boolean toSecondary) {
        StationTableService fallback;
        TaskResult status;

        fallback = toSecondary ? secondary : primary;
        status = fallback.getStatus();

        if (status.isFailure()) {
            return status;
        } else {
            /* Nothing to do if we're already in the desired state */
            if (toSecondary != isCacheable()) {
                /* Otherwise switch services */
                active.stopActive();
                active = toSecondary ? secondary : primary;
            }

            return status;
        }
    }

    @Override
    public void stopActive() {
        active.stopActive();
    }

    @Override
    public void resetState() {
        active.resetState();
    }

    @Override
    public void close() {
        active.close();
    }

    /** Reports whether its service is the active one. */
    public class ActiveCheck extends Checker {
        public final StationTableService service;

        public ActiveCheck(StationTableService service) {
            super();
            this.service = service;
        }

        @Override
        public boolean isCurrent() {
            // Compares identity with the outer service's current active field, so the answer flips
            // as soon as selectService switches services.
            return service == FallbackService.this.active;
        }
    }
}
