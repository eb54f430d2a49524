/*
 * Copies prefix, amount, suffix and currency from an HCITariffPrice into final fields for the
 * Price interface; create turns a null input into a null price.
 */
package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Price;

import de.talnolor.hci.model.HCITariffPrice;

public class TariffPrice implements Price {
    public final String prefix;
    public final Integer amount;
    public final String suffix;
    public final String currency;

    public TariffPrice(@NonNull HCITariffPrice tariffPrice) {
        this.amount = tariffPrice.getAmount();
        this.prefix = tariffPrice.getPrefix();
        this.suffix = tariffPrice.getSuffix();
        this.currency = tariffPrice.getCurrency();
        // the upper bound is read but not kept
        tariffPrice.getUpperBound();
    }

    @Nullable
    public static Price create(@Nullable HCITariffPrice tariffPrice) {
        // Null-safe entry point, since the constructor needs a non-null price.
        return tariffPrice != null ? new TariffPrice(tariffPrice) : null;
    }

    @Nullable
    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public int getAmount() {
        // A missing amount is reported as -1, so 0 remains a real amount.
        return amount != null ? amount : -1;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }

    @Nullable
    @Override
    public String getCurrency() {
        return currency;
    }

    /**
     * The prices of the answers carry no hint and no validity.
     */
    @Nullable
    @Override
    public String getHint() {
        return null;
    }

    @Nullable
    @Override
    public String getValidity() {
        return null;
    }
}
