/*
 * Describes one agenda entry as public fields with getters and setters that read or replace them
 * directly. Beyond plain values it links to other objects: an item type, a slot, a moderator and a
 * list of speakers. The moderator uses the same Speaker type as the list entries. No method checks
 * or derives anything.
 */
package com.siemens.sdk.flow.trm.data.json.evt;

import java.util.Date;
import java.util.List;

/**
 * Contains informations about a single event program ({@link com.siemens.sdk.flow.trm.data.json.evt.Event}) item
 */
@SuppressWarnings("unused")
public class AgendaItem {

    /**
     * Nothing checks that beginTime comes before endTime, and either may be null.
     */
    public Date beginTime;
    public String description;
    public Date endTime;
    public Integer id;
    public String image;
    public AgendaItemType itemTypeRef;
    /**
     * Held separately from speakers; setting one leaves the other unchanged, so a moderator may or
     * may not also appear in the list.
     */
    public Speaker moderatorRef;
    public String name;
    public String room;
    public Slot slotRef;
    /**
     * Stored and returned as the same list object, so adding to the list obtained from getSpeakers
     * changes this item.
     */
    public List<Speaker> speakers;
    public String url;

    public Date getBeginTime() {
        return beginTime;
    }

    public String getDescription() {
        return description;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public AgendaItemType getItemTypeRef() {
        return itemTypeRef;
    }

    public Speaker getModeratorRef() {
        return moderatorRef;
    }

    public String getName() {
        return name;
    }

    public String getRoom() {
        return room;
    }

    public Slot getSlotRef() {
        return slotRef;
    }

    public List<Speaker> getSpeakers() {
        return speakers;
    }

    public String getUrl() {
        return url;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItemTypeRef(AgendaItemType itemTypeRef) {
        this.itemTypeRef = itemTypeRef;
    }

    public void setModeratorRef(Speaker moderatorRef) {
        this.moderatorRef = moderatorRef;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSlotRef(Slot slotRef) {
        this.slotRef = slotRef;
    }

    public void setSpeakers(List<Speaker> speakers) {
        this.speakers = speakers;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
