package de.rendavia.mticket.model.favorites.ownedcredits;

/**
 * A credit the customer owns for a product category: products of that category can be bought
 * with it.
 */
public final class OwnedCredit {

    public final String categoryId;
    public final String credit;

    public OwnedCredit(String categoryId, String credit) {
        this.categoryId = categoryId;
        this.credit = credit;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCredit() {
        return credit;
    }
}
