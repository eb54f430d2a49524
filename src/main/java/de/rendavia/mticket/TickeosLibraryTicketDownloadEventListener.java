package de.rendavia.mticket;

/**
 * Told how the downloads of single tickets go; a failure carries the HTTP status code.
 */
public interface TickeosLibraryTicketDownloadEventListener {

    void onTicketDownloadStarted(String purchaseId);

    void onTicketDownloadFinished(String purchaseId);

    void onTicketDownloadFailed(String purchaseId, int errorCode);

    void onAllTicketDownloadsFinished();
}
