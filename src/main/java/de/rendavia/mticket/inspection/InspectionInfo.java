package de.rendavia.mticket.inspection;

/**
 * A ticket inspection in progress, as an inspector's beacon announces it: the beacon's id and the
 * colour code it sends.
 */
public final class InspectionInfo {

    public final String beaconId;
    public final int status;

    public InspectionInfo(String beaconId, int status) {
        this.beaconId = beaconId;
        this.status = status;
    }

    public String getBeaconId() {
        return beaconId;
    }

    /** The colour code the inspection beacon sends (see {@link BeaconColors}). */
    public int getStatus() {
        return status;
    }
}
