package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A user's rating of an infotainment.
 */
public class RatingEvent {
    public int infotainmentRef;

    public int getInfotainmentRef() {
        return infotainmentRef;
    }
}
