/*
 * Mutable holder for one geofence record: five public fields with pass-through getters and setters
 * and no validation.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * Geofence data
 */
public class Geofence {
    public int geofenceType;
    /**
     * Primitive, so an unset id or geofenceType reads as 0.
     */
    public int id;
    public String name;
    /**
     * Kept as an unparsed string; nothing in this class decodes or checks it.
     */
    public String polyline;
    public String userAttributeType;

    public int getGeofenceType() {
        return geofenceType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPolyline() {
        return polyline;
    }

    public String getUserAttributeType() {
        return userAttributeType;
    }

    // Setter Methods

    public void setGeofenceType(int geofenceType) {
        this.geofenceType = geofenceType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public void setUserAttributeType(String userAttributeType) {
        this.userAttributeType = userAttributeType;
    }
}
