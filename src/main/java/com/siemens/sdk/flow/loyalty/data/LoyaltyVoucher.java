/*
 * Holds one loyalty voucher as a plain mutable record, with public fields, a getter and setter for
 * each, and no validation. All fields except id are boxed or object types and may be null; id is a
 * primitive int, so an unset id reads as 0.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.util.Date;

public class LoyaltyVoucher {

    public Integer assignementRef;
    /**
     * getCreatedAt and setCreatedAt pass the same Date object through, so mutating that object
     * elsewhere changes this voucher.
     */
    public Date createdAt;
    public int id;
    /**
     * This Boolean may be null, and unboxing getRedeemable() straight into a boolean would then
     * throw NullPointerException.
     */
    public Boolean redeemable;
    public Integer status;
    public Integer tenant;
    public String voucherCode;
    public Integer voucherTypeRef;

    public Integer getAssignementRef() {
        return assignementRef;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public Boolean getRedeemable() {
        return redeemable;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTenant() {
        return tenant;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public Integer getVoucherTypeRef() {
        return voucherTypeRef;
    }

    public void setAssignementRef(Integer assignementRef) {
        this.assignementRef = assignementRef;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRedeemable(Boolean redeemable) {
        this.redeemable = redeemable;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTenant(Integer tenant) {
        this.tenant = tenant;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public void setVoucherTypeRef(Integer voucherTypeRef) {
        this.voucherTypeRef = voucherTypeRef;
    }


}
