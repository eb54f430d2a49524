/*
 * When run, switches the adapter's empty view into or out of progress mode, using the flag fixed
 * at construction.
 */
package app.events;

public class ProgressModeRunnable implements Runnable {

    public final EventListAdapter owner;
    public final boolean progressMode;

    public ProgressModeRunnable(EventListAdapter owner, boolean progressMode) {
        this.owner = owner;
        this.progressMode = progressMode;
    }

    @Override
    public void run() {
        owner.emptyView.setProgressMode(progressMode);
    }
}
