package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** A push subscription as the push service keeps it: one connection (CON, by its reconstruction key) or the connections of a repeating interval (INTVL: from, to, start, length and weekdays), when and how it alerts, on which channels, and until when it is paused. */
public class HCISubscription {
    /** the id the service gave it; null for a new one */
    private String subscrId;
    private HCISubscriptionType type;
    /** e.g. ACTIVE */
    private String status;
    /** reconstruction key of the watched connection (CON) */
    private String ctxRecon;
    private HCILocation depLoc;
    private HCILocation arrLoc;
    /** start of the watched time (yyyyMMdd) */
    private String date;
    /** start of the watched time (HHmmss) */
    private String time;
    /** length of the watched interval in minutes (INTVL) */
    private Integer period;
    /** the days it repeats on, one 0/1 per day from Monday; null when it does not repeat */
    private String weekdays;
    /** minutes before departure the alerts start */
    private Integer leadTime;
    /** the delay in minutes from which it alerts */
    private Integer delay;
    private String monitorFlags;
    private Boolean muted;
    /** the channels it alerts on */
    private List<String> channelIdL = new ArrayList<>();
    /** paused until this date (yyyyMMdd); null when not paused */
    private String snoozeDate;
    /** paused until this time (HHmmss) */
    private String snoozeTime;
    /** the product a LINE subscription is limited to; null for all */
    private String prod;

    public String getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(String subscrId) {
        this.subscrId = subscrId;
    }

    public HCISubscriptionType getType() {
        return type;
    }

    public void setType(HCISubscriptionType type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    public HCILocation getDepLoc() {
        return depLoc;
    }

    public void setDepLoc(HCILocation depLoc) {
        this.depLoc = depLoc;
    }

    public HCILocation getArrLoc() {
        return arrLoc;
    }

    public void setArrLoc(HCILocation arrLoc) {
        this.arrLoc = arrLoc;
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

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public Integer getLeadTime() {
        return leadTime;
    }

    public void setLeadTime(Integer leadTime) {
        this.leadTime = leadTime;
    }

    public Integer getDelay() {
        return delay;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    public String getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(String monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    public Boolean getMuted() {
        return muted;
    }

    public void setMuted(Boolean muted) {
        this.muted = muted;
    }

    public List<String> getChannelIdL() {
        return channelIdL;
    }

    public void setChannelIdL(List<String> channelIdL) {
        this.channelIdL = channelIdL;
    }

    public String getSnoozeDate() {
        return snoozeDate;
    }

    public void setSnoozeDate(String snoozeDate) {
        this.snoozeDate = snoozeDate;
    }

    public String getSnoozeTime() {
        return snoozeTime;
    }

    public void setSnoozeTime(String snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public String getProd() {
        return prod;
    }

    public void setProd(String prod) {
        this.prod = prod;
    }
}
