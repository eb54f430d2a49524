package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A habit configuration of the content package.
 */
public class HabitConfig {
    public int id;

    public int getId() {
        return id;
    }
}
