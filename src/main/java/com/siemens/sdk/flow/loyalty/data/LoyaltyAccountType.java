/*
 * Plain data holder describing a kind of loyalty account: names and labels, status and visibility
 * codes, an initial value, a conversion ratio and threshold, a redeem period and a tenant. Fields
 * are public and mirrored by getters and setters that do no checking. Several setters take Integer
 * while their field is int, so those setters unbox on assignment.
 */
package com.siemens.sdk.flow.loyalty.data;

public class LoyaltyAccountType {

    public int id;
    public int accountType;
    public String name;
    public String description;
    public String label;
    public int status;
    public int visibility;
    public double initialAccountValue;
    public double conversionRatio;
    /**
     * Boxed, so null is kept and getConversionThreshold returns null, unlike the primitive
     * conversionRatio, which defaults to 0.
     */
    public Double conversionThreshold;
    public String unitsLabel;
    public int redeemPeriodType;
    public int redeemPeriodValue;
    /**
     * Also boxed, so getTenant may return null.
     */
    public Integer tenant;
    public int usageCondition;

    public int getAccountType() {
        return accountType;
    }

    public double getConversionRatio() {
        return conversionRatio;
    }

    public Double getConversionThreshold() {
        return conversionThreshold;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public double getInitialAccountValue() {
        return initialAccountValue;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public int getRedeemPeriodType() {
        return redeemPeriodType;
    }

    public int getRedeemPeriodValue() {
        return redeemPeriodValue;
    }

    public int getStatus() {
        return status;
    }

    public Integer getTenant() {
        return tenant;
    }

    public String getUnitsLabel() {
        return unitsLabel;
    }

    public int getUsageCondition() {
        return usageCondition;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setConversionRatio(double conversionRatio) {
        this.conversionRatio = conversionRatio;
    }

    public void setConversionThreshold(Double conversionThreshold) {
        this.conversionThreshold = conversionThreshold;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException. The Integer setters
     * for redeem period type, redeem period value, status and usage condition behave the same way.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setInitialAccountValue(double initialAccountValue) {
        this.initialAccountValue = initialAccountValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedeemPeriodType(Integer redeemPeriodType) {
        this.redeemPeriodType = redeemPeriodType;
    }

    public void setRedeemPeriodValue(Integer redeemPeriodValue) {
        this.redeemPeriodValue = redeemPeriodValue;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTenant(Integer tenant) {
        this.tenant = tenant;
    }

    public void setUnitsLabel(String unitsLabel) {
        this.unitsLabel = unitsLabel;
    }

    public void setUsageCondition(Integer usageCondition) {
        this.usageCondition = usageCondition;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
