package com.siemens.sdk.flow.trm.data.json.carpark;

/**
 * An entrance of a car park gateway; entranceDirection 0 in, 1 out, 2 both.
 */
public class Entrance {
    public int entranceNumber;
    public int entranceDirection;

    public int getEntranceNumber() {
        return entranceNumber;
    }

    public int getEntranceDirection() {
        return entranceDirection;
    }
}
