package de.rendavia.mticket.common;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats prices, which the shop sends as decimal amounts.
 */
public final class PriceFormatter {

    private PriceFormatter() {
    }

    /**
     * The amount with two decimals and a dot, e.g. "2.50", as trackers expect it.
     */
    public static String format(BigDecimal price) {
        return price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * The amount in the device's locale with the currency's symbol, e.g. "2,50 €".
     */
    public static String format(BigDecimal price, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        try {
            format.setCurrency(Currency.getInstance(currency));
        } catch (IllegalArgumentException e) {
            return format(price) + " " + currency;
        }
        return format.format(price);
    }
}
