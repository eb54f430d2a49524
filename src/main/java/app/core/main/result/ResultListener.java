package app.core.main.result;

/**
 * Told the outcome of an action another screen ran for this one.
 */
public interface ResultListener {

    void onResult(ResultEvent event);
}
