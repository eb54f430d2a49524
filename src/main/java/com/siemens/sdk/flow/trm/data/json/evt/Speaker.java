package com.siemens.sdk.flow.trm.data.json.evt;

/**
 * A speaker of an event agenda.
 */
public class Speaker {
    public int id;

    public int getId() {
        return id;
    }
}
