/*
 * Reverse-geocodes a point with the platform Geocoder and passes the resulting Location to the
 * listener, on the thread that calls run. Any failure falls back to a name made from the
 * coordinates.
 */
package app.location.lookup;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

public class GeocoderLookupTask extends LookupTask {

    public GeocoderLookupTask(@NonNull LocationCallback listener, @NonNull GeoPoint point, Context context, int mode) {
        super(listener, point, context, mode);
    }

    @Override
    public void run() {

        // This coordinate text is the default name. It stays in place if the geocoder throws,
        // returns no address, or yields only empty parts.
        String locationDescription = appContext.getString(R.string.haf_locating_default, point.getLatitude(), point.getLongitude());

        try {
            Geocoder geocoder = new Geocoder(appContext);
            // Asks for a single match. An empty result list makes get(0) throw, and the catch
            // below handles that.
            Address address = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 1).get(0);

            StringBuilder addressString = new StringBuilder();

            if (!TextUtils.isEmpty(address.getThoroughfare())) {
                addressString.append(address.getThoroughfare());
            }

            if (!TextUtils.isEmpty(address.getSubThoroughfare())) {
                if (addressString.length() > 0) {
                    addressString.append(" ");
                }
                addressString.append(address.getSubThoroughfare());
            }

            // The feature name is used only when there is neither a street nor a house number. For
            // example, "Main St", "5" and "Town" give "Main St 5, Town", while only feature "Park"
            // and "Town" give "Park, Town".
            if (addressString.length() == 0 && !TextUtils.isEmpty(address.getFeatureName())) {
                addressString.append(address.getFeatureName());
            }

            if (!TextUtils.isEmpty(address.getLocality())) {
                if (addressString.length() > 0) {
                    addressString.append(", ");
                }
                addressString.append(address.getLocality());
            }

            if (addressString.length() == 0) {
                // This is the last resort. The address lines are joined from the highest index
                // down to 0 with ", " between them. When there are no lines, the maximum index is
                // -1 and the loop adds nothing.
                for (int i = address.getMaxAddressLineIndex(); i >= 0; i--) {
                    addressString.append(address.getAddressLine(i));
                    if (i > 0) {
                        addressString.append(", ");
                    }
                }
            }

            if (addressString.length() > 0) {
                locationDescription = addressString.toString();
            }

        } catch (Exception ignore) {
        }

        Location result = new Location(locationDescription, point.getLongitudeE6(), point.getLatitudeE6());
        // Mode 98 marks the result as the current, temporary position. Every result gets type 2.
        if (mode == 98) {
            result.setWasCurrentPosition(true);
            result.setTemporary(true);
        }
        result.setType(2);

        listener.onLocationFound(result);
    }
}
