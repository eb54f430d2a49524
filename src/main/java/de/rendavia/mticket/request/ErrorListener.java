package de.rendavia.mticket.request;

/**
 * Told the status of a ticket-shop request that failed.
 */
public interface ErrorListener {

    void onError(HttpResponseStatus status);
}
