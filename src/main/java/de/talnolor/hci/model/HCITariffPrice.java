/*
 * Plain data holder for a price: an amount, prefix, suffix, currency and upper bound, each read
 * and set on its own with no checks between them.
 */
package de.talnolor.hci.model;

/** A price. */
public class HCITariffPrice {
    /**
     * Integer rather than int, so an amount never set reads as null and callers must check before
     * unboxing.
     */
    private Integer amount;
    private String prefix;
    private String suffix;
    private String currency;
    /**
     * Also an Integer that stays null until set; nothing here relates it to amount.
     */
    private Integer upperBound;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(Integer upperBound) {
        this.upperBound = upperBound;
    }
}
