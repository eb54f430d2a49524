package com.siemens.sdk.flow.trm.data.json.slobby;

/**
 * The place of an invitation.
 */
public class SloLocation {
}
