/*
 * Plain data holder for a loyalty campaign: names, labels and description; type, status and
 * subscription codes; campaign and collection date ranges; a segment filter string; and the
 * account, counter, event and reward type objects plus the notifications tied to it. Fields are
 * public and mirrored by getters and setters. These store and return the given references without
 * copying or validation.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.util.Date;
import java.util.List;

public class LoyaltyCampaign {

    /**
     * Boxed, so a campaign may have a null id, which getId returns unchanged.
     */
    public Integer id;
    public String name;
    public String campaignLabel;
    /**
     * Primitive, so an unset campaignType reads as 0, while the boxed subscriptionType reads as
     * null.
     */
    public int campaignType;
    /**
     * No order is enforced between start and end, for either the campaign range or the collection
     * range.
     */
    public Date campaignStart;
    public Date campaignEnd;
    public String description;
    public Integer subscriptionType;
    /**
     * Boxed, but getStatus returns int. Reading status while it is null therefore throws
     * NullPointerException, so set it first.
     */
    public Integer status;
    public String preconditionsLabel;
    /**
     * Kept as one raw string; nothing here parses it.
     */
    public String segmentFilters;
    public Date collectionStart;
    public Date collectionEnd;
    public LoyaltyAccountType loyaltyAccountType;
    public LoyaltyCounterType loyaltyCounterType;
    public LoyaltyEventType loyaltyEventType;
    public LoyaltyRewardType loyaltyRewardType;
    /**
     * The list reference is shared with the caller of setLoyaltyNotifications, so changes on
     * either side are seen by both.
     */
    public List<LoyaltyNotification> loyaltyNotifications;

    public Date getCampaignEnd() {
        return campaignEnd;
    }

    public String getCampaignLabel() {
        return campaignLabel;
    }

    public Date getCampaignStart() {
        return campaignStart;
    }

    public int getCampaignType() {
        return campaignType;
    }

    public Date getCollectionEnd() {
        return collectionEnd;
    }

    public Date getCollectionStart() {
        return collectionStart;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public LoyaltyAccountType getLoyaltyAccountType() {
        return loyaltyAccountType;
    }

    public LoyaltyCounterType getLoyaltyCounterType() {
        return loyaltyCounterType;
    }

    public LoyaltyEventType getLoyaltyEventType() {
        return loyaltyEventType;
    }

    public List<LoyaltyNotification> getLoyaltyNotifications() {
        return loyaltyNotifications;
    }

    public LoyaltyRewardType getLoyaltyRewardType() {
        return loyaltyRewardType;
    }

    public String getName() {
        return name;
    }

    public String getPreconditionsLabel() {
        return preconditionsLabel;
    }

    public String getSegmentFilters() {
        return segmentFilters;
    }

    public int getStatus() {
        return status;
    }

    public Integer getSubscriptionType() {
        return subscriptionType;
    }

    public void setCampaignEnd(Date campaignEnd) {
        this.campaignEnd = campaignEnd;
    }

    public void setCampaignLabel(String campaignLabel) {
        this.campaignLabel = campaignLabel;
    }

    public void setCampaignStart(Date campaignStart) {
        this.campaignStart = campaignStart;
    }

    public void setCampaignType(int campaignType) {
        this.campaignType = campaignType;
    }

    public void setCollectionEnd(Date collectionEnd) {
        this.collectionEnd = collectionEnd;
    }

    public void setCollectionStart(Date collectionStart) {
        this.collectionStart = collectionStart;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLoyaltyAccountType(LoyaltyAccountType loyaltyAccountType) {
        this.loyaltyAccountType = loyaltyAccountType;
    }

    public void setLoyaltyCounterType(LoyaltyCounterType loyaltyCounterType) {
        this.loyaltyCounterType = loyaltyCounterType;
    }

    public void setLoyaltyEventType(LoyaltyEventType loyaltyEventType) {
        this.loyaltyEventType = loyaltyEventType;
    }

    public void setLoyaltyNotifications(List<LoyaltyNotification> loyaltyNotifications) {
        this.loyaltyNotifications = loyaltyNotifications;
    }

    public void setLoyaltyRewardType(LoyaltyRewardType loyaltyRewardType) {
        this.loyaltyRewardType = loyaltyRewardType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreconditionsLabel(String preconditionsLabel) {
        this.preconditionsLabel = preconditionsLabel;
    }

    public void setSegmentFilters(String segmentFilters) {
        this.segmentFilters = segmentFilters;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubscriptionType(Integer subscriptionType) {
        this.subscriptionType = subscriptionType;
    }
}
