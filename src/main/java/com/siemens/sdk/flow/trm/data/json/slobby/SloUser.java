/*
 * Holds one user's record as public fields with matching accessors: contact details, vehicle
 * plate, parking and Wi-Fi needs, a numeric status and the user's invitations. Invitation points
 * back to its inviter through inviterRef, so a user and their invitations may reference each
 * other, and code that walks both links must guard against looping.
 */
package com.siemens.sdk.flow.trm.data.json.slobby;

import java.util.Collection;
import java.util.Date;

public class SloUser {

    public String companyRef;
    public String email;
    public String firstName;
    public Integer id;
    /**
     * Null until set. The setter stores the caller's collection itself, so later changes made
     * through either reference are seen by both.
     */
    public Collection<Invitation> invitationCollection;
    public String lastName;
    /**
     * Holds whatever time the setter receives; nothing in this class updates it on its own.
     */
    public Date lastUpdated;
    public String mobile;
    public boolean needsParking;
    public boolean needsWifi;
    public String numberPlate;
    public String photoRef;
    /**
     * Primitive, so an unset status reads 0 and cannot be told apart from a real status of 0.
     */
    public int userStatus;

    public SloUser() {
    }

    public String getCompanyRef() {
        return this.companyRef;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public Integer getId() {
        return this.id;
    }

    public Collection<Invitation> getInvitationCollection() {
        return this.invitationCollection;
    }

    public String getLastName() {
        return this.lastName;
    }

    public Date getLastUpdated() {
        return this.lastUpdated;
    }

    public String getMobile() {
        return this.mobile;
    }

    /**
     * needsWifi uses a get prefix while needsParking uses is, so tools that derive property names
     * from accessors see the two booleans differently.
     */
    public boolean getNeedsWifi() {
        return this.needsWifi;
    }

    public String getNumberPlate() {
        return this.numberPlate;
    }

    public String getPhotoRef() {
        return this.photoRef;
    }

    public int getUserStatus() {
        return this.userStatus;
    }

    public boolean isNeedsParking() {
        return this.needsParking;
    }

    public void setCompanyRef(String companyRef) {
        this.companyRef = companyRef;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInvitationCollection(Collection<Invitation> invitationCollection) {
        this.invitationCollection = invitationCollection;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNeedsParking(boolean needsParking) {
        this.needsParking = needsParking;
    }

    public void setNeedsWifi(boolean needsWifi) {
        this.needsWifi = needsWifi;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public void setPhotoRef(String photoRef) {
        this.photoRef = photoRef;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
