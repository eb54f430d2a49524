package app.core.main.result;

/**
 * The outcome of an action reported to a ResultListener: whether it succeeded.
 */
public class ResultEvent {

    public final boolean success;

    public ResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
