package de.rendavia.mticket.model.favorites.ownedcredits;

import java.util.List;

/**
 * Matches product categories against the customer's owned credits.
 */
public final class CategoryFilter {

    private CategoryFilter() {
    }

    /** Whether one of the owned credits is for the category. */
    public static boolean matches(List<OwnedCredit> ownedCredits, String categoryId) {
        if (ownedCredits == null || categoryId == null) {
            return false;
        }
        for (OwnedCredit credit : ownedCredits) {
            if (categoryId.equals(credit.getCategoryId())) {
                return true;
            }
        }
        return false;
    }
}
