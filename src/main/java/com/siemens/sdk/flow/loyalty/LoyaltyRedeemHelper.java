package com.siemens.sdk.flow.loyalty;

public class LoyaltyRedeemHelper  {
}
