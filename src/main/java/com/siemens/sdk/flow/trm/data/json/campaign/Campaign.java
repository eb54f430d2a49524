package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.List;

/**
 * A campaign of the content package: its infotainments, where and when they are shown.
 * validFrom and validTill are epoch milliseconds; dailyTimeFrom/To are "HH:mm"; activeDays is a comma
 * separated list of weekdays, "9" for every day; beaconRef, filterCategory and segmentFilters are
 * separated lists as the server sends them; testCampaign marks campaigns for test apps only.
 */
public class Campaign {
    public int id;
    public String title;
    public List<Infotainment> campaignContent;
    public String beaconRef;
    public String filterCategory;
    public String segmentFilters;
    public Boolean testCampaign;
    public long validFrom;
    public long validTill;
    public String dailyTimeFrom;
    public String dailyTimeTo;
    public String activeDays;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Infotainment> getCampaignContent() {
        return campaignContent;
    }

    public String getBeaconRef() {
        return beaconRef;
    }

    public String getFilterCategory() {
        return filterCategory;
    }

    public String getSegmentFilters() {
        return segmentFilters;
    }

    public Boolean getTestCampaign() {
        return testCampaign;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidTill() {
        return validTill;
    }

    public String getDailyTimeFrom() {
        return dailyTimeFrom;
    }

    public String getDailyTimeTo() {
        return dailyTimeTo;
    }

    public String getActiveDays() {
        return activeDays;
    }
}
