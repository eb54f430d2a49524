/*
 * Plain data holder for one recorded loyalty event: an id, an event type code, the user and app it
 * came from, its date, a label, a double value and a parameters string. Getters and setters only
 * copy fields. Nothing here parses eventTypeParams or checks the date.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.util.Date;

public class LoyaltyEvent {
    /**
     * The primitive fields id, eventType and eventValue read as 0 until set, while the strings and
     * eventDate read as null.
     */
    public int id;
    public int eventType;
    public String userId;
    public String appId;
    public Date eventDate;
    public String eventLabel;
    public double eventValue;
    public String eventTypeParams;

    public String getAppId() {
        return appId;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventTypeParams() {
        return eventTypeParams;
    }

    public double getEventValue() {
        return eventValue;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setEventTypeParams(String eventTypeParams) {
        this.eventTypeParams = eventTypeParams;
    }

    public void setEventValue(double eventValue) {
        this.eventValue = eventValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
