package com.siemens.sdk.flow.loyalty.data;

/**
 * A notification of a loyalty campaign.
 */
public class LoyaltyNotification {
}
