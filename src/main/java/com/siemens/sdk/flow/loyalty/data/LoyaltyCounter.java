/*
 * Data holder for one counter: its id, counterTypeRef, a double counterValue, the time of its last
 * update and a status. Its getters and setters only copy values.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.util.Date;

public class LoyaltyCounter {

    /**
     * id and status are boxed, so their getters return null when unset. counterTypeRef and
     * counterValue default to 0.
     */
    public Integer id;
    public int counterTypeRef;
    public double counterValue;
    public Date lastUpdate;
    public Integer status;

    public int getCounterTypeRef() {
        return counterTypeRef;
    }

    public double getCounterValue() {
        return counterValue;
    }

    public Integer getId() {
        return id;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setCounterTypeRef(int counterTypeRef) {
        this.counterTypeRef = counterTypeRef;
    }

    public void setCounterValue(double counterValue) {
        this.counterValue = counterValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
