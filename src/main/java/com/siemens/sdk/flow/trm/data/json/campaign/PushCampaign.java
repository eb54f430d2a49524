package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A campaign sent by push message. campaignContent is a JSON object string (title, text, iconUrl,
 * imageUrl, campaignContent[]); beaconIdRef is a JSON string {clickType, clickParams}; contentRefs
 * holds the group ref of an infotainment; segmentFilters as in Campaign.
 */
public class PushCampaign {
    public int id;
    public String title;
    public String description;
    public String campaignContent;
    public String contentRefs;
    public String segmentFilters;
    public String beaconIdRef;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCampaignContent() {
        return campaignContent;
    }

    public String getContentRefs() {
        return contentRefs;
    }

    public String getSegmentFilters() {
        return segmentFilters;
    }

    public String getBeaconIdRef() {
        return beaconIdRef;
    }
}
