/*
 * Plain data holder describing a kind of loyalty counter: names and labels, counter and reset type
 * codes, an expiration period, visibility, an initial value, a conversion ratio and threshold, and
 * an optional cap on the accumulated amount. Fields are public, with getters and setters that do
 * no checking.
 */
package com.siemens.sdk.flow.loyalty.data;

public class LoyaltyCounterType {

    public int id;
    public int counterType;
    public String name;
    public String description;
    public String label;
    public int expirationPeriodType;
    /**
     * Boxed, but getExpirationPeriodValue returns int, so reading it while it is null throws
     * NullPointerException.
     */
    public Integer expirationPeriodValue;
    public int resetType;
    public int visibility;
    /**
     * initialCounterValue, conversionRatio and maximumAccumulated are boxed, and their getters
     * return null when unset.
     */
    public Double initialCounterValue;
    public Float conversionRatio;
    /**
     * A primitive double, so unlike conversionRatio it can't be null and defaults to 0.
     */
    public double conversionThreshold;
    public String unitsLabel;
    public Integer maximumAccumulated;

    public Float getConversionRatio() {
        return conversionRatio;
    }

    public double getConversionThreshold() {
        return conversionThreshold;
    }

    public int getCounterType() {
        return counterType;
    }

    public String getDescription() {
        return description;
    }

    public int getExpirationPeriodType() {
        return expirationPeriodType;
    }

    public int getExpirationPeriodValue() {
        return expirationPeriodValue;
    }

    public int getId() {
        return id;
    }

    public Double getInitialCounterValue() {
        return initialCounterValue;
    }

    public String getLabel() {
        return label;
    }

    public Integer getMaximumAccumulated() {
        return maximumAccumulated;
    }

    public String getName() {
        return name;
    }

    public int getResetType() {
        return resetType;
    }

    public String getUnitsLabel() {
        return unitsLabel;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setConversionRatio(Float conversionRatio) {
        this.conversionRatio = conversionRatio;
    }

    public void setConversionThreshold(double conversionThreshold) {
        this.conversionThreshold = conversionThreshold;
    }

    public void setCounterType(int counterType) {
        this.counterType = counterType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Takes Integer but stores into an int, so passing null throws NullPointerException on
     * assignment. setId and setResetType behave the same way.
     */
    public void setExpirationPeriodType(Integer expirationPeriodType) {
        this.expirationPeriodType = expirationPeriodType;
    }

    public void setExpirationPeriodValue(Integer expirationPeriodValue) {
        this.expirationPeriodValue = expirationPeriodValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInitialCounterValue(Double initialCounterValue) {
        this.initialCounterValue = initialCounterValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaximumAccumulated(Integer maximumAccumulated) {
        this.maximumAccumulated = maximumAccumulated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResetType(Integer resetType) {
        this.resetType = resetType;
    }

    public void setUnitsLabel(String unitsLabel) {
        this.unitsLabel = unitsLabel;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
