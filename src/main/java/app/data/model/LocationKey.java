package app.data.model;

import androidx.annotation.NonNull;

/**
 * A key to identify a location.
 *
 */
public class LocationKey
{
    /**
     * Each code is null when its field is empty in the text form.
     */
    public String countryCode, regionCode, cityCode, stopCode;
    public int type = -1;

    /**
     * Parses a {@link LocationKey} from an encoded prettyprint version.
     * @param s The prettyprint of a location key as {@link String}.
     * @return The resulting key as {@link LocationKey}.
     */
    public static LocationKey parse(@NonNull String s)
    {
        // Expects five colon-separated fields, for example "a::c:d:1", which gives region null and
        // type 1. An empty or missing type field fails.
        final String[] split = s.split(":");
        final LocationKey result = new LocationKey();
        result.countryCode = split[0].length() > 0 ? split[0] : null;
        result.regionCode = split[1].length() > 0 ? split[1] : null;
        result.cityCode = split[2].length() > 0 ? split[2] : null;
        result.stopCode = split[3].length() > 0 ? split[3] : null;
        result.type = Integer.parseInt(split[4]);
        return result;
    }

    /**
     * A prettyprint version of the key.
     * @return The resulting key.
     */
    @NonNull
    @Override
    public String toString()
    {
        // This is the inverse of parse. A code that contains ':' does not survive the round trip.
        // An unset key prints as "::::-1".
        final StringBuilder sb = new StringBuilder();
        sb
                .append(countryCode != null ? countryCode : "").append(":")
                .append(regionCode != null ? regionCode : "").append(":")
                .append(cityCode != null ? cityCode : "").append(":")
                .append(stopCode != null ? stopCode : "").append(":")
                .append(type);
        return sb.toString();
    }
}
