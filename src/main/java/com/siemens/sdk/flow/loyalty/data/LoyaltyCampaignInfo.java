/*
 * Data holder linking one campaign to its account, counter and vouchers, together with a tier id
 * and a status. LoyaltyVoucherAdapter walks loyaltyVouchers and tags each voucher with this
 * object's id.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.util.List;

public class LoyaltyCampaignInfo {

    public Integer id;
    public Integer loyaltyTierId;
    public Integer status;
    public LoyaltyCampaign loyaltyCampaignRef;
    public LoyaltyAccount loyaltyAccount;
    public LoyaltyCounter loyaltyCounter;
    /**
     * May be null. LoyaltyVoucherAdapter.fillValues skips an info whose voucher list is null.
     */
    public List<LoyaltyVoucher> loyaltyVouchers;

    public Integer getId() {
        return id;
    }

    public LoyaltyAccount getLoyaltyAccount() {
        return loyaltyAccount;
    }

    public LoyaltyCampaign getLoyaltyCampaignRef() {
        return loyaltyCampaignRef;
    }

    public LoyaltyCounter getLoyaltyCounter() {
        return loyaltyCounter;
    }

    /**
     * Returns int from the boxed loyaltyTierId, so it throws NullPointerException until a tier id
     * is set. getStatus behaves the same way for status.
     */
    public int getLoyaltyTierId() {
        return loyaltyTierId;
    }

    public List<LoyaltyVoucher> getLoyaltyVouchers() {
        return loyaltyVouchers;
    }

    public int getStatus() {
        return status;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLoyaltyAccount(LoyaltyAccount loyaltyAccount) {
        this.loyaltyAccount = loyaltyAccount;
    }

    public void setLoyaltyCampaignRef(LoyaltyCampaign loyaltyCampaignRef) {
        this.loyaltyCampaignRef = loyaltyCampaignRef;
    }

    public void setLoyaltyCounter(LoyaltyCounter loyaltyCounter) {
        this.loyaltyCounter = loyaltyCounter;
    }

    public void setLoyaltyTierId(int loyaltyTierId) {
        this.loyaltyTierId = loyaltyTierId;
    }

    public void setLoyaltyVouchers(List<LoyaltyVoucher> loyaltyVouchers) {
        this.loyaltyVouchers = loyaltyVouchers;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
