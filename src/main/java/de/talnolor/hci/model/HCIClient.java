/*
 * Plain get/set holder for the client fields; every field is a String, null until set, and stored
 * as given with no defaults.
 */
package de.talnolor.hci.model;

/** The asking client: id, name, language, app version, device id and operating system. */
public class HCIClient {
    private String id;
    private String name;
    /**
     * Kept under the short names l and v; their accessors are getL, setL, getV and setV.
     */
    private String l;
    private String v;
    private String dev;
    private String os;
    /**
     * type is carried like the other fields, though the class comment does not list it.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
