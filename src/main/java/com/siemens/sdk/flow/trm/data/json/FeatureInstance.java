/*
 * Mutable holder for a feature record that adds appId, featureImageRef and featureStatus to the
 * fields Feature has. The two classes are separate, with no inheritance or conversion between
 * them. Every field is public and has a plain getter and setter that neither validate nor copy.
 */
package com.siemens.sdk.flow.trm.data.json;

/**
 * FeatureInstance data
 */
public class FeatureInstance {
    public String appId;
    public String description;

    /**
     * Boxed here, whereas Feature declares featureCode as int, so passing a null value from this
     * class into Feature.setFeatureCode throws NullPointerException on unboxing.
     */
    public Integer featureCode;

    /**
     * Configuration for the feature
     */
    public String featureConfig;
    public String featureImageRef;
    public String featurePosition;
    /**
     * featureRef and featureStatus are primitives and default to 0 when never set; the other
     * numeric fields are Integer and default to null.
     */
    public int featureRef;
    public int featureStatus;
    public Integer featureType;
    public Integer id;
    public String label;
    public String language;
    public String name;


    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public Integer getFeatureCode() {
        return featureCode;
    }

    public String getFeatureConfig() {
        return featureConfig;
    }

    public String getFeatureImageRef() {
        return featureImageRef;
    }

    public String getFeaturePosition() {
        return featurePosition;
    }

    public int getFeatureRef() {
        return featureRef;
    }

    public int getFeatureStatus() {
        return featureStatus;
    }

    public Integer getFeatureType() {
        return featureType;
    }

    public Integer getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    // Setter Methods

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeatureCode(Integer featureCode) {
        this.featureCode = featureCode;
    }

    public void setFeatureConfig(String featureConfig) {
        this.featureConfig = featureConfig;
    }

    public void setFeatureImageRef(String featureImageRef) {
        this.featureImageRef = featureImageRef;
    }

    public void setFeaturePosition(String featurePosition) {
        this.featurePosition = featurePosition;
    }

    public void setFeatureRef(int featureRef) {
        this.featureRef = featureRef;
    }

    public void setFeatureStatus(int featureStatus) {
        this.featureStatus = featureStatus;
    }

    public void setFeatureType(Integer featureType) {
        this.featureType = featureType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }
}
