/*
 * Describes one car park permission as public fields with plain accessors, and makes permissions
 * sortable by start time through compareTo. A list of them can therefore be passed to
 * Collections.sort to put the earliest start first. Most fields are Integer and read as null until
 * set, while invitationRef is a primitive int and reads as 0.
 */
package com.siemens.sdk.flow.trm.data.json.carpark;

import java.util.Date;

/**
 * Period during which a user may use a car park.
 */
@SuppressWarnings("unused")
public class CarParkPermission implements Comparable {

    /**
     * Orders permissions by their start date.
     */
    @Override public int compareTo(Object o) {
        // Any argument that is not a CarParkPermission throws ClassCastException here, since the
        // raw Comparable interface accepts any Object.
        CarParkPermission other = (CarParkPermission) o;
        // A null permissionFrom on either side throws NullPointerException. An earlier start on
        // this side gives -1 and a later one gives 1. Equal instants give 0 whatever the other
        // fields hold, so a TreeSet of permissions keeps only one per start time.
        return permissionFrom.after(other.permissionFrom)
                ? 1 : permissionFrom.before(other.permissionFrom)
                ? -1 : 0;
    }

    public Integer availableOperations;
    public Integer carparkRef;
    public Integer id;
    public int invitationRef;
    public Date permissionFrom;
    /**
     * Not used by compareTo, and nothing checks that it falls after permissionFrom.
     */
    public Date permissionTill;
    public Integer usageStatus;
    public Integer userRef;

    public Integer getAvailableOperations() {
        return availableOperations;
    }

    public Integer getCarparkRef() {
        return carparkRef;
    }

    public Integer getId() {
        return id;
    }

    public int getInvitationRef() {
        return invitationRef;
    }

    public Date getPermissionFrom() {
        return permissionFrom;
    }

    public Date getPermissionTill() {
        return permissionTill;
    }

    public Integer getUsageStatus() {
        return usageStatus;
    }

    public Integer getUserRef() {
        return userRef;
    }

    public void setAvailableOperations(Integer availableOperations) {
        this.availableOperations = availableOperations;
    }

    public void setCarparkRef(Integer carparkRef) {
        this.carparkRef = carparkRef;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInvitationRef(int invitationRef) {
        this.invitationRef = invitationRef;
    }

    public void setPermissionFrom(Date permissionFrom) {
        this.permissionFrom = permissionFrom;
    }

    public void setPermissionTill(Date permissionTill) {
        this.permissionTill = permissionTill;
    }

    public void setUsageStatus(Integer usageStatus) {
        this.usageStatus = usageStatus;
    }

    public void setUserRef(Integer userRef) {
        this.userRef = userRef;
    }
}
