/*
 * Parses a query-style filter string into the flags and filters that shape the screen: which
 * inputs are hidden, which location filters the searches use, whether only the start counts, and
 * whether the filter is usable. All values are fixed at construction, and equality and hashing
 * depend only on the raw string.
 */
package app.evvobex;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Objects;

public final class TariffFilter2 {

    @Nullable
    public final String filterString;

    @NonNull
    public final HashMap<String, String> params;

    @Nullable
    public final String stationFilter;
    public final boolean hideStation;

    @Nullable
    public final String zoneFilter;

    public final boolean hideZone;

    @Nullable
    public final String tariffContext;

    public final boolean hideDate;
    public final boolean startOnly;
    public final boolean valid;

    public TariffFilter2(@Nullable String filterString) {
        super();
        this.filterString = filterString;
        this.params = new HashMap<>();

        if (this.filterString != null) {
            // the filter string has the form of a URI query
            Uri uri = Uri.parse("scheme://?" + this.filterString);
            for (String name : uri.getQueryParameterNames()) {
                this.params.put(name, uri.getQueryParameter(name));
            }
        }

        this.stationFilter = this.params.get("sFltr");
        this.hideStation = this.hasFlag("sHide");
        this.zoneFilter = this.params.get("zFltr");
        this.hideZone = this.hasFlag("zHide");
        this.tariffContext = this.params.get("trfCtx");
        this.hideDate = this.hasFlag("dateHide");
        this.startOnly = this.hasFlag("start");
        // A non-null string without trfCtx is invalid, which makes the fragment show its
        // invalid-filter dialog.
        this.valid = (this.filterString == null) || (this.tariffContext != null);
    }

    public final boolean hasFlag(String flag) {
        // Only the exact value "1" sets a flag, so "true" or "yes" count as off.
        return "1".equals(this.params.get(flag));
    }

    @Override public boolean equals(@Nullable Object other) {
        return this == other || (other instanceof TariffFilter2 && Objects.equals(this.filterString, ((TariffFilter2) other).filterString));
    }

    @Override public int hashCode() {
       return this.filterString != null ? this.filterString.hashCode() : 0;
    }

    @NonNull @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TariffFilterString(filterString=").append(this.filterString).append(")");
        return sb.toString();
    }
}
