package de.rendavia.mticket;

/**
 * Told how a sync of the shop's products ended; a failure carries the HTTP status code.
 */
public interface TickeosLibraryProductSyncEventListener {

    void onProductSyncFinished();

    void onProductSyncFailed(int statusCode);
}
