package app.hci;

/**
 * The network session a caller hands to the server requests it starts (HciClient, the push and
 * export tasks). Whoever holds it can cancel what runs under it, e.g. when a progress dialog is
 * dismissed.
 */
public interface RequestParams {

    /**
     * Cancels the session: a running request is aborted and later requests fail at once.
     */
    void cancel();
}
