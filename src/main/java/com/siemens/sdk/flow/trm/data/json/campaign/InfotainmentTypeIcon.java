package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * An icon of a content category, by id.
 */
public class InfotainmentTypeIcon {
    public int id;
    public String imageUrl;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
