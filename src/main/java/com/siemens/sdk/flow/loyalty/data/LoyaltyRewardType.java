/*
 * Holds one loyalty reward type as a plain mutable record with no checks or derived values. Every
 * field is public and has a getter, and every field except loyaltyTierGroup also has a setter.
 * Boxed fields such as id, conversionRatio and rewardTargetRef stay null when never assigned.
 * rewardType and status are primitive ints and read as 0 instead.
 */
package com.siemens.sdk.flow.loyalty.data;

public class LoyaltyRewardType {

    public Double conversionRatio;
    public String description;
    public Integer id;
    /**
     * There is no setter, so this can only be assigned through the public field.
     * getLoyaltyTierGroup returns this same instance, so changes made through the returned object
     * show up here.
     */
    public LoyaltyTierGroup loyaltyTierGroup;
    public String name;
    public Integer rewardCurrentTierType;
    public String rewardTargetLabel;
    public Integer rewardTargetRef;
    public Integer rewardTierGroup;
    /**
     * Unlike the Integer fields above, this is a primitive int, as is status below. A value that
     * was never set reads as 0 and cannot be told apart from a real 0.
     */
    public int rewardType;
    public int status;

    public Double getConversionRatio() {
        return conversionRatio;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public LoyaltyTierGroup getLoyaltyTierGroup() {
        return loyaltyTierGroup;
    }

    public String getName() {
        return name;
    }

    public Integer getRewardCurrentTierType() {
        return rewardCurrentTierType;
    }

    public String getRewardTargetLabel() {
        return rewardTargetLabel;
    }

    public Integer getRewardTargetRef() {
        return rewardTargetRef;
    }

    public Integer getRewardTierGroup() {
        return rewardTierGroup;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getStatus() {
        return status;
    }

    public void setConversionRatio(Double conversionRatio) {
        this.conversionRatio = conversionRatio;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewardCurrentTierType(Integer rewardCurrentTierType) {
        this.rewardCurrentTierType = rewardCurrentTierType;
    }

    public void setRewardTargetLabel(String rewardTargetLabel) {
        this.rewardTargetLabel = rewardTargetLabel;
    }

    public void setRewardTargetRef(Integer rewardTargetRef) {
        this.rewardTargetRef = rewardTargetRef;
    }

    public void setRewardTierGroup(Integer rewardTierGroup) {
        this.rewardTierGroup = rewardTierGroup;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setStatus(int status) {
        this.status = status;
    }



}
