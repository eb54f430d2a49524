/*
 * Mutable holder for one onboarding record: scalar fields plus a list of OnboardingElement, all
 * public and exposed through pass-through accessors. The class does no version checks itself; the
 * minimum and maximum version fields are stored as nullable Integers for callers to compare.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.List;

/**
 * Onboarding data
 */
public class Onboarding {
    public String appId;
    public String description;
    public int id;
    public String location;
    /**
     * Boxed, so each of the four version limits is null when absent and must be checked before
     * unboxing or comparing numerically.
     */
    public Integer maxVersionAndroid;
    public Integer maxVersionIos;
    public Integer minVersionAndroid;
    public Integer minVersionIos;
    public String name;
    /**
     * Returned as stored and unsorted, unlike Infotainment.getFeedbackElements. Callers that need
     * elementOrder order can sort it with Collections.sort using OnboardingElement's natural
     * ordering, which reorders this same list.
     */
    public List<OnboardingElement> onboardingElement;
    public int status;

    public String getAppId() {
        return appId;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public Integer getMaxVersionAndroid() {
        return maxVersionAndroid;
    }

    public Integer getMaxVersionIos() {
        return maxVersionIos;
    }

    public Integer getMinVersionAndroid() {
        return minVersionAndroid;
    }

    public Integer getMinVersionIos() {
        return minVersionIos;
    }

    public String getName() {
        return name;
    }

    public List<OnboardingElement> getOnboardingElement() {
        return onboardingElement;
    }

    public int getStatus() {
        return status;
    }

    // Setter Methods

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaxVersionAndroid(Integer maxVersionAndroid) {
        this.maxVersionAndroid = maxVersionAndroid;
    }

    public void setMaxVersionIos(Integer maxVersionIos) {
        this.maxVersionIos = maxVersionIos;
    }

    public void setMinVersionAndroid(Integer minVersionAndroid) {
        this.minVersionAndroid = minVersionAndroid;
    }

    public void setMinVersionIos(Integer minVersionIos) {
        this.minVersionIos = minVersionIos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnboardingElement(List<OnboardingElement> onboardingElement) {
        this.onboardingElement = onboardingElement;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
