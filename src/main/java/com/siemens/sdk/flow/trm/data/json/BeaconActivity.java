package com.siemens.sdk.flow.trm.data.json;

/**
 * One beacon interaction, buffered until it is sent (Utils ba_buffer).
 */
public class BeaconActivity {
}
