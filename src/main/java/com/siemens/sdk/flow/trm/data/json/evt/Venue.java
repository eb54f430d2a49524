package com.siemens.sdk.flow.trm.data.json.evt;

/**
 * The venue of an event.
 */
public class Venue {
}
