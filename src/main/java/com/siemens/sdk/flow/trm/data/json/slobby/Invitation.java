/*
 * Holds one invitation's data as public fields with plain getters and setters, and links it to its
 * inviter (SloUser) and its location (SloLocation). compareTo orders invitations by start time, so
 * a list of them can be sorted chronologically.
 */
package com.siemens.sdk.flow.trm.data.json.slobby;

import java.util.Date;

public class Invitation implements Comparable<Object> {

    /**
     * Being a primitive int, this reads 0 when never set, while the boxed id reads null.
     */
    public int carparkPermissionRef;
    public Integer id;
    public Date invitationEnd;
    public java.util.Date invitationStart;
    public String invitationTitle;
    public String inviter;
    public SloUser inviterRef;
    public String locationDestination;
    public String locationDestinationNavi;
    public SloLocation locationRef;

    public Invitation() {
    }

    /**
     * Orders by invitationStart alone, e.g. a 10:00 start against an 11:00 start gives -1, and
     * equal starts give 0 whatever the other fields hold. A non-Invitation argument fails the cast
     * with ClassCastException, and a null invitationStart on either side makes Date.after throw
     * NullPointerException.
     */
    @Override
    public int compareTo(Object object) {
        Invitation invitation = (Invitation) object;
        if (this.invitationStart.after(invitation.invitationStart)) {
            return 1;
        }
        if (this.invitationStart.before(invitation.invitationStart)) {
            return -1;
        }
        return 0;
    }

    public int getCarparkPermissionRef() {
        return this.carparkPermissionRef;
    }

    public Integer getId() {
        return this.id;
    }

    public Date getInvitationEnd() {
        return this.invitationEnd;
    }

    public Date getInvitationStart() {
        return this.invitationStart;
    }

    public String getInvitationTitle() {
        return this.invitationTitle;
    }

    public String getInviter() {
        return this.inviter;
    }

    public SloUser getInviterRef() {
        return this.inviterRef;
    }

    public String getLocationDestination() {
        return this.locationDestination;
    }

    public String getLocationDestinationNavi() {
        return this.locationDestinationNavi;
    }

    public SloLocation getLocationRef() {
        return this.locationRef;
    }

    public void setCarparkPermissionRef(int carparkPermissionRef) {
        this.carparkPermissionRef = carparkPermissionRef;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInvitationEnd(Date invitationEnd) {
        this.invitationEnd = invitationEnd;
    }

    public void setInvitationStart(Date invitationStart) {
        this.invitationStart = invitationStart;
    }

    public void setInvitationTitle(String invitationTitle) {
        this.invitationTitle = invitationTitle;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public void setInviterRef(SloUser inviterRef) {
        this.inviterRef = inviterRef;
    }

    public void setLocationDestination(String locationDestination) {
        this.locationDestination = locationDestination;
    }

    public void setLocationDestinationNavi(String locationDestinationNavi) {
        this.locationDestinationNavi = locationDestinationNavi;
    }

    public void setLocationRef(SloLocation locationRef) {
        this.locationRef = locationRef;
    }
}
