package com.siemens.sdk.flow.loyalty.data;

/**
 * The tier group of a loyalty reward type.
 */
public class LoyaltyTierGroup {
}
