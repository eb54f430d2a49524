/*
 * Places one event at one location, on a date and at a time, both kept as strings.
 */
package de.talnolor.hci.model;

/** An event at a location and time. */
public class HCIEventLocation {
    /**
     * eventX and locX are primitive ints, so an unset value reads as 0 and cannot be told apart
     * from a real 0.
     */
    private int eventX;
    private int locX;
    private String date;
    private String time;

    public int getEventX() {
        return eventX;
    }

    public void setEventX(int eventX) {
        this.eventX = eventX;
    }

    public int getLocX() {
        return locX;
    }

    public void setLocX(int locX) {
        this.locX = locX;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
