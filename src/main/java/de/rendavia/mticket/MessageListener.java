package de.rendavia.mticket;

/**
 * Told how a download of the shop's messages ended.
 */
public interface MessageListener {

    void onMessageDownloadSuccessful();

    void onMessageDownloadNoChanges();

    void onMessageDownloadFailed();
}
