package com.siemens.sdk.flow.trm.data.json;

/**
 * A beacon seen near the device that is not in the app's list; latlng is "lat,lon" of the device then.
 */
public class NewBeacon {
    public String latlng;

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }
}
