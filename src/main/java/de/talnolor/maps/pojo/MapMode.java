/*
 * Holds one base map choice as public fields with accessors. Three Boolean flags mark system map,
 * satellite and list modes and start as false, and urls and retinaUrls start as empty lists, so a
 * freshly constructed mode has no nulls in those five fields. equals and hashCode cover all
 * sixteen fields, including both URL lists compared in order.
 */
package de.talnolor.maps.pojo;

/**
 * A base map the user can choose: native map or satellite, a list, or tile URLs. Read from the map configuration JSON.
 */
public class MapMode {
    public String id;
    public String name;
    public String notice;
    public String noticeKey;
    public String hosts;
    /**
     * Starts empty rather than null, but setUrls can still store null. An empty list and null
     * compare unequal, so two modes that differ only in this way are not equal.
     */
    public java.util.List<String> urls = new java.util.ArrayList<>();
    /**
     * Kept separately from urls; nothing here keeps the two lists the same length or in step with
     * each other.
     */
    public java.util.List<String> retinaUrls = new java.util.ArrayList<>();
    /**
     * Initialised to false, so getSystemModeMap returns false rather than null unless null is
     * assigned to this public field directly.
     */
    public Boolean systemModeMap = false;
    public Boolean systemModeSatellite = false;
    public Boolean systemModeList = false;
    /**
     * Nothing in this class checks that minZoomlevel is at most maxZoomlevel, and either one may
     * be null.
     */
    public Integer minZoomlevel;
    public Integer maxZoomlevel;
    public BoundingBox boundingBox;
    public BoundingBox boundingBoxMax;
    public Float alpha;
    /**
     * Compared through OfflineSupport.equals, which looks at the base package and at its own
     * minimum and maximum zoom levels.
     */
    public OfflineSupport offlineSupport;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNoticeKey() {
        return noticeKey;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public java.util.List<String> getUrls() {
        return urls;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes the caller makes to that
     * list show up in this mode and in its hashCode.
     */
    public void setUrls(java.util.List<String> urls) {
        this.urls = urls;
    }

    public java.util.List<String> getRetinaUrls() {
        return retinaUrls;
    }

    public void setRetinaUrls(java.util.List<String> retinaUrls) {
        this.retinaUrls = retinaUrls;
    }

    public Boolean getSystemModeMap() {
        return systemModeMap;
    }

    public Boolean getSystemModeSatellite() {
        return systemModeSatellite;
    }

    public Boolean getSystemModeList() {
        return systemModeList;
    }

    public Integer getMinZoomlevel() {
        return minZoomlevel;
    }

    public void setMinZoomlevel(Integer minZoomlevel) {
        this.minZoomlevel = minZoomlevel;
    }

    public Integer getMaxZoomlevel() {
        return maxZoomlevel;
    }

    public void setMaxZoomlevel(Integer maxZoomlevel) {
        this.maxZoomlevel = maxZoomlevel;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public BoundingBox getBoundingBoxMax() {
        return boundingBoxMax;
    }

    public void setBoundingBoxMax(BoundingBox boundingBoxMax) {
        this.boundingBoxMax = boundingBoxMax;
    }

    public Float getAlpha() {
        return alpha;
    }

    public void setAlpha(Float alpha) {
        this.alpha = alpha;
    }

    public OfflineSupport getOfflineSupport() {
        return offlineSupport;
    }

    /**
     * Equal when all fields are equal, so a configuration hashes the same on every start.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses the exact class, so an instance of any subclass never equals a plain MapMode, even
        // with the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MapMode other = (MapMode) o;
        // The URL lists are compared by List.equals, element by element and in order, so lists [a,
        // b] and [b, a] make two modes unequal.
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(name, other.name) && java.util.Objects.equals(notice, other.notice) && java.util.Objects.equals(noticeKey, other.noticeKey) && java.util.Objects.equals(hosts, other.hosts) && java.util.Objects.equals(urls, other.urls) && java.util.Objects.equals(retinaUrls, other.retinaUrls) && java.util.Objects.equals(systemModeMap, other.systemModeMap) && java.util.Objects.equals(systemModeSatellite, other.systemModeSatellite) && java.util.Objects.equals(systemModeList, other.systemModeList) && java.util.Objects.equals(minZoomlevel, other.minZoomlevel) && java.util.Objects.equals(maxZoomlevel, other.maxZoomlevel) && java.util.Objects.equals(boundingBox, other.boundingBox) && java.util.Objects.equals(boundingBoxMax, other.boundingBoxMax) && java.util.Objects.equals(alpha, other.alpha) && java.util.Objects.equals(offlineSupport, other.offlineSupport);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, name, notice, noticeKey, hosts, urls, retinaUrls, systemModeMap, systemModeSatellite, systemModeList, minZoomlevel, maxZoomlevel, boundingBox, boundingBoxMax, alpha, offlineSupport);
    }
}
