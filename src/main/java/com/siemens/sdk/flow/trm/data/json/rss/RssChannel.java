package com.siemens.sdk.flow.trm.data.json.rss;

import java.util.List;

/**
 * An RSS channel with its items.
 */
public class RssChannel {
    public List<RssItem> item;

    public List<RssItem> getItem() {
        return item;
    }
}
