package app.tariff;

import app.tariff.filters.TariffFilterState;

import de.talnolor.tariff.filters.config.TariffFilterConfig;

import kotlin.jvm.internal.Intrinsics;

import helpers.text.support.outline.TextHelper;

/**
 * Holds the filter config, filter state and validity flag. equals and hashCode both cover all
 * three fields.
 */
public final class TariffFilterInfo {

    public final TariffFilterConfig config;
    public final TariffFilterState tariffFilterState;
    public final boolean hasValidFilter;

    public TariffFilterInfo(TariffFilterConfig config, TariffFilterState tariffFilterState, boolean hasValidFilter) {
        this.config = config;
        this.tariffFilterState = tariffFilterState;
        this.hasValidFilter = hasValidFilter;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof TariffFilterInfo
                && Intrinsics.areEqual(this.config, ((TariffFilterInfo) other).config)
                && Intrinsics.areEqual(this.tariffFilterState, ((TariffFilterInfo) other).tariffFilterState)
                && this.hasValidFilter == ((TariffFilterInfo) other).hasValidFilter);
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, which keeps the hash consistent with equals. For example, null
        // config, null state and true give 31 * (31 * 0 + 0) + 1 = 1.
        return 31 * (31 * (this.config != null ? this.config.hashCode() : 0)
                + (this.tariffFilterState != null ? this.tariffFilterState.hashCode() : 0)) + (this.hasValidFilter ? 1 : 0);
    }

    @Override
    public String toString() {
        return TextHelper.builderOf("TariffFilterInfo(config=").append(this.config).append(", tariffFilterState=").append(this.tariffFilterState).append(", hasValidFilter=").append(this.hasValidFilter).append(")").toString();
    }
}
