package app.request.task.search;

/**
 * One way to run a train search (online, offline or both); the callback hears its outcome.
 */
public abstract class SearchStrategy {

    public SearchCallback callback;

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public abstract void start();
}
