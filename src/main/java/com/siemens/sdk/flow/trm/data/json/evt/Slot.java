package com.siemens.sdk.flow.trm.data.json.evt;

/**
 * A time slot of an event agenda.
 */
public class Slot {
}
