/*
 * Holds one parsed RSS item, its id, title, description, link and optional media enclosure, each
 * exposed through a plain getter.
 */
package com.siemens.sdk.flow.trm.data.json.rss;

/**
 * One item of an RSS channel.
 */
public class RssItem {
    public int id;
    public String title;
    public String description;
    public String link;
    /**
     * Null unless set, so check it before reading the enclosure's url or type.
     */
    public Enclosure enclosure;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public Enclosure getEnclosure() {
        return enclosure;
    }

    /**
     * The media file of an item, e.g. its image.
     */
    public static class Enclosure {
        public String url;
        public String type;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }
}
