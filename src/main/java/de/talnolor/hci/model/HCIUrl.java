package de.talnolor.hci.model;

/** A URL that other objects refer to by index. */
public class HCIUrl {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
