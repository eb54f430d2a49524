package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A content category (filter category): the element type it stands for, its title, icon and image.
 * Categories sort by title, as the filter lists show them.
 */
public class InfotainmentType implements Comparable<InfotainmentType> {
    public int elementTypeId;
    public String title;
    public int iconRef;
    public String imageUrl;

    public int getElementTypeId() {
        return elementTypeId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRef() {
        return iconRef;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int compareTo(InfotainmentType other) {
        String a = title != null ? title : "";
        String b = other.title != null ? other.title : "";
        return a.compareToIgnoreCase(b);
    }
}
