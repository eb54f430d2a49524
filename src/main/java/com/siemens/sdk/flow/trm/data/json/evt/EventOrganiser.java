package com.siemens.sdk.flow.trm.data.json.evt;

/**
 * The organiser of an event.
 */
public class EventOrganiser {
}
