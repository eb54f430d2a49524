/*
 * Plain data holder for one loyalty account: an id, accountTypeRef, a double accountValue and a
 * lastUpdate date, each public field paired with a getter and a setter. Nothing here validates or
 * converts values. Unset numbers read as 0 and lastUpdate reads as null.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.util.Date;

public class LoyaltyAccount{
    public int id;
    public int accountTypeRef;
    public double accountValue;
    public Date lastUpdate;


    public int getAccountTypeRef() {
        return accountTypeRef;
    }

    public double getAccountValue() {
        return accountValue;
    }

    public int getId() {
        return id;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setAccountTypeRef(int accountTypeRef) {
        this.accountTypeRef = accountTypeRef;
    }

    public void setAccountValue(double accountValue) {
        this.accountValue = accountValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
