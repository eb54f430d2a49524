package de.rendavia.mticket.inspection;

/**
 * Told when an inspector's beacon comes into range and when it is gone again.
 */
public interface TicketInspectionCallback {

    void onTicketInspectionInProgress(InspectionInfo inspectionInfo);

    void onTicketInspectionFinished();
}
