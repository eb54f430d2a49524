package com.siemens.sdk.flow.trm.data.json.fnb;

/**
 * A food and beverage store: its id (ref), logo and image.
 */
public class Store {
    public int ref;
    public String logoRef;
    public String imageRef;

    public int getRef() {
        return ref;
    }

    public String getLogoRef() {
        return logoRef;
    }

    public String getImageRef() {
        return imageRef;
    }
}
