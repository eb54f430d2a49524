/*
 * Plain mutable holder for one feature record: every field is public and also has a matching
 * getter and setter, with no validation, copying or derived values, so whatever is assigned
 * through either path is returned unchanged.
 */
package com.siemens.sdk.flow.trm.data.json;

/**
 * Feature data
 */
public class Feature {

    /**
     * Feature description
     */
    public String description;

    /**
     * Primitive, so an unset code reads as 0 rather than null, and callers cannot tell a missing
     * code from a real 0; featureRef behaves the same way.
     */
    public int featureCode;

    /**
     * Configuration for the feature
     */
    public String featureConfig;
    public String featurePosition;
    public int featureRef;
    /**
     * Boxed, unlike featureCode and featureRef, so this and id stay null until assigned, and
     * unboxing either into an int throws NullPointerException.
     */
    public Integer featureType;
    public Integer id;
    public String label;
    public String language;
    public String name;

    public String getDescription() {
        return description;
    }

    public int getFeatureCode() {
        return featureCode;
    }

    public String getFeatureConfig() {
        return featureConfig;
    }

    public String getFeaturePosition() {
        return featurePosition;
    }

    public int getFeatureRef() {
        return featureRef;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeatureCode(int featureCode) {
        this.featureCode = featureCode;
    }

    public void setFeatureConfig(String featureConfig) {
        this.featureConfig = featureConfig;
    }

    public void setFeaturePosition(String featurePosition) {
        this.featurePosition = featurePosition;
    }

    public void setFeatureRef(int featureRef) {
        this.featureRef = featureRef;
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
