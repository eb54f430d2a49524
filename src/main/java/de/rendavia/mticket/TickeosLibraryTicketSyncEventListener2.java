package de.rendavia.mticket;

import de.rendavia.mticket.request.HttpResponseStatus;

import java.util.List;

/**
 * Told how a ticket sync goes: the metas of how many tickets are being downloaded, which arrived
 * or failed, and how the sync ended.
 */
public interface TickeosLibraryTicketSyncEventListener2 {

    void onTicketMetaDownloadStarted(int count);

    void onTicketMetaDownloadFinished(List<String> purchaseIds);

    void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> purchaseIds);

    void onTicketMetaDownloadStopped();

    void onTicketSyncFinished(boolean changed);

    void onTicketSyncFailed(HttpResponseStatus status);
}
