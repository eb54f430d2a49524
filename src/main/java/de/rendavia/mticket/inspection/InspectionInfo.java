package de.rendavia.mticket.inspection;

/**
 * A ticket inspection in progress, as an inspector's beacon announces it: the beacon's id, the
 * colour code and the security code it sends (shown on the ticket for the inspector to compare).
 */
public final class InspectionInfo {

    public final String beaconId;
    public final int status;
    public final int securityCode;

    public InspectionInfo(String beaconId, int status, int securityCode) {
        this.beaconId = beaconId;
        this.status = status;
        this.securityCode = securityCode;
    }

    public String getBeaconId() {
        return beaconId;
    }

    /** The colour code the inspection beacon sends (see {@link BeaconColors}). */
    public int getStatus() {
        return status;
    }

    public int getSecurityCode() {
        return securityCode;
    }
}
