package com.siemens.sdk.flow.trm.data.json;

/**
 * The beacon "bar" shown for the departure or guide screen (Utils currentBar).
 */
public class BeaconActivityResult {
}
