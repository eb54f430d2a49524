package com.siemens.sdk.flow.trm.data.json.carpark;

import java.util.List;

/**
 * The gateway of a car park with its entrances.
 */
public class CarParkGateway {
    public List<Entrance> entrance;

    public List<Entrance> getEntrance() {
        return entrance;
    }
}
