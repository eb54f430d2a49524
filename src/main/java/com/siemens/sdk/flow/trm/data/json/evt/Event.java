/*
 * Describes an event as public fields with direct getters and setters. fromDate and tillDate bound
 * the event, its days are held as a list of EventDay, and the venue and organiser are nested
 * objects. No method here validates or combines values; each accessor reads or writes exactly one
 * field.
 */
package com.siemens.sdk.flow.trm.data.json.evt;

import java.util.Date;
import java.util.List;

/**
 * Represents an event mapped as a simple POJO structure.
 */
@SuppressWarnings("unused")
public class Event {

    public String description;
    public String eventCode;
    /**
     * The setter keeps the caller's list and the getter returns it, so both sides share one list.
     */
    public List<EventDay> eventDays;
    /**
     * A plain int with no unit or conversion applied here; fromDate and tillDate are not adjusted
     * by it.
     */
    public int eventTimezone;
    public Date fromDate;
    /**
     * Integer, so it is null until set, unlike the int eventTimezone, which reads as 0.
     */
    public Integer id;
    public String imageRef;
    public String logoRef;
    public String name;
    /**
     * Kept apart from organiserRef; setting one does not update the other.
     */
    public String organiser;
    public EventOrganiser organiserRef;
    public Date tillDate;
    public Venue venue;

    public String getDescription() {
        return description;
    }

    public String getEventCode() {
        return eventCode;
    }

    public List<EventDay> getEventDays() {
        return eventDays;
    }

    public int getEventTimezone() {
        return eventTimezone;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Integer getId() {
        return id;
    }

    public String getImageRef() {
        return imageRef;
    }

    public String getLogoRef() {
        return logoRef;
    }

    public String getName() {
        return name;
    }

    public String getOrganiser() {
        return organiser;
    }

    public EventOrganiser getOrganiserRef() {
        return organiserRef;
    }

    public Date getTillDate() {
        return tillDate;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventDays(List<EventDay> eventDays) {
        this.eventDays = eventDays;
    }

    public void setEventTimezone(int eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public void setLogoRef(String logoRef) {
        this.logoRef = logoRef;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganiser(String organiser) {
        this.organiser = organiser;
    }

    public void setOrganiserRef(EventOrganiser organiserRef) {
        this.organiserRef = organiserRef;
    }

    public void setTillDate(Date tillDate) {
        this.tillDate = tillDate;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }
}
