/*
 * Holds one overlay layer's settings as public fields with matching accessors. Every field is a
 * boxed or reference type, so a value that is never set stays null instead of taking a primitive
 * default. Setters exist for every field except id and onlyOnline. equals and hashCode both cover
 * all eleven fields, so a layer changed through a setter after being put into a hash-based
 * collection may no longer be found there.
 */
package de.talnolor.maps.pojo;

/**
 * An overlay tile layer shown over the base map. Read from the map configuration JSON.
 */
public class HaitiLayer {
    public String id;
    public String hosts;
    public String url;
    public String retinaUrl;
    public Integer minZoomlevel;
    public Integer maxZoomlevel;
    public BoundingBox boundingBox;
    public BoundingBox boundingBoxMax;
    public String notice;
    public Float alpha;
    public Boolean onlyOnline;

    public String getId() {
        return id;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRetinaUrl() {
        return retinaUrl;
    }

    public void setRetinaUrl(String retinaUrl) {
        this.retinaUrl = retinaUrl;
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

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public Float getAlpha() {
        return alpha;
    }

    public void setAlpha(Float alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns the stored Boolean unchanged, which is null when it was never set, so unboxing the
     * result directly in a condition throws NullPointerException.
     */
    public Boolean isOnlyOnline() {
        return onlyOnline;
    }

    /**
     * Equal when all fields are equal, so a configuration hashes the same on every start.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes rather than using instanceof keeps a NetworkHaitiLayer, which
        // adds no fields, from equalling a plain HaitiLayer with the same values, so equals stays
        // symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HaitiLayer other = (HaitiLayer) o;
        // Bounding boxes match when their ids match, because BoundingBox compares only its id.
        // Alpha goes through Float.equals, so two NaN values count as equal while 0.0f and -0.0f
        // do not.
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(hosts, other.hosts) && java.util.Objects.equals(url, other.url) && java.util.Objects.equals(retinaUrl, other.retinaUrl) && java.util.Objects.equals(minZoomlevel, other.minZoomlevel) && java.util.Objects.equals(maxZoomlevel, other.maxZoomlevel) && java.util.Objects.equals(boundingBox, other.boundingBox) && java.util.Objects.equals(boundingBoxMax, other.boundingBoxMax) && java.util.Objects.equals(notice, other.notice) && java.util.Objects.equals(alpha, other.alpha) && java.util.Objects.equals(onlyOnline, other.onlyOnline);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, hosts, url, retinaUrl, minZoomlevel, maxZoomlevel, boundingBox, boundingBoxMax, notice, alpha, onlyOnline);
    }
}
