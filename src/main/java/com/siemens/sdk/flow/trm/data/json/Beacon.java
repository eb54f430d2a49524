package com.siemens.sdk.flow.trm.data.json;

/**
 * A beacon of the app, as the backend lists it (/flow-ws/beacons): identified by uuid, major and minor.
 */
public class Beacon {
    public String uuid;
    public int major;
    public int minor;

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
