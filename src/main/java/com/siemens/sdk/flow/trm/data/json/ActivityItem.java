package com.siemens.sdk.flow.trm.data.json;

import java.util.Date;

/**
 * One tracked user interaction with campaign content (TrmTracker), kept and posted to /setActivity.
 * interactionType: 1 present, 2 click, 3 show, 4 cancel, 5 external web, 6 intent, 7 mobile shop;
 * elementType: 5 loyalty reward, 6 banner, 10 push campaign; refId is the element's id.
 */
public class ActivityItem {
    public String tag;
    public String name;
    public int interactionType;
    public int elementType;
    public int refId;
    public String params;
    public Date time;

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getElementType() {
        return elementType;
    }

    public int getRefId() {
        return refId;
    }

    public String getParams() {
        return params;
    }

    public Date getTime() {
        return time;
    }

    public ActivityItem(String tag, String name, int interactionType, int elementType, int refId, String params, Date time) {
        this.tag = tag;
        this.name = name;
        this.interactionType = interactionType;
        this.elementType = elementType;
        this.refId = refId;
        this.params = params;
        this.time = time;
    }
}
