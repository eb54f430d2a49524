package com.siemens.sdk.flow.loyalty.data;

/**
 * The kind of event a loyalty campaign counts.
 */
public class LoyaltyEventType {
}
