/*
 * Mutable holder for one banner record: flat public fields, each with a pass-through getter and
 * setter, and no logic linking one field to another. Several numeric type codes sit beside String
 * params fields, and nothing here interprets either kind, so any meaning given to a type and its
 * params is up to the code that reads them.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * Campaign data
 */
public class Banner {
    public String bannerParams;
    /**
     * Only bannerType and referenceType are primitive ints, defaulting to 0 when unset; every
     * other numeric field here is Integer and stays null until assigned.
     */
    public int bannerType;
    public String clickParams;
    public Integer clickType;
    public String comebackParams;
    public Integer comebackType;
    public String description;
    public Integer formatType;
    public Integer id;
    public String imageRef;
    /**
     * Nullable Integer: comparing it with an int through == unboxes it and throws
     * NullPointerException when it is null, so check for null first.
     */
    public Integer infotainmentRef;
    public String name;
    public String position;
    /**
     * Kept as a raw string; nothing here splits or validates it, and the same holds for
     * bannerParams, clickParams and comebackParams.
     */
    public String presentationParams;
    public Integer presentationType;
    public int referenceType;
    public String screen;

    public String getBannerParams() {
        return bannerParams;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getClickParams() {
        return clickParams;
    }

    public Integer getClickType() {
        return clickType;
    }

    public String getComebackParams() {
        return comebackParams;
    }

    public Integer getComebackType() {
        return comebackType;
    }

    public String getDescription() {
        return description;
    }

    public Integer getFormatType() {
        return formatType;
    }

    public Integer getId() {
        return id;
    }

    public String getImageRef() {
        return imageRef;
    }

    public Integer getInfotainmentRef() {
        return infotainmentRef;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getPresentationParams() {
        return presentationParams;
    }

    public Integer getPresentationType() {
        return presentationType;
    }

    public int getReferenceType() {
        return referenceType;
    }

    public String getScreen() {
        return screen;
    }

    // Setter Methods

    public void setBannerParams(String bannerParams) {
        this.bannerParams = bannerParams;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setClickParams(String clickParams) {
        this.clickParams = clickParams;
    }

    public void setClickType(Integer clickType) {
        this.clickType = clickType;
    }

    public void setComebackParams(String comebackParams) {
        this.comebackParams = comebackParams;
    }

    public void setComebackType(Integer comebackType) {
        this.comebackType = comebackType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFormatType(Integer formatType) {
        this.formatType = formatType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public void setInfotainmentRef(Integer infotainmentRef) {
        this.infotainmentRef = infotainmentRef;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPresentationParams(String presentationParams) {
        this.presentationParams = presentationParams;
    }

    public void setPresentationType(Integer presentationType) {
        this.presentationType = presentationType;
    }

    public void setReferenceType(int referenceType) {
        this.referenceType = referenceType;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
