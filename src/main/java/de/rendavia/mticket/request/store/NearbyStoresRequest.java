/*
 * Looks up stores near a device location. create formats the coordinates, appends them as query
 * parameters to the given URL and builds the request, and the JSON reply is parsed into a list of
 * Location2 entries. Login is always required.
 */
package de.rendavia.mticket.request.store;

import android.content.Context;
import android.location.Location;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.request.HttpRequest2;
import de.rendavia.mticket.request.HttpResponse2;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Request for nearby stores based on provided location.
 */
public final class NearbyStoresRequest extends HttpRequest2 {

    public static NearbyStoresRequest create(Context context, String url, Location location) throws MalformedURLException {
        // Locale.US keeps the decimal separator a dot whatever the device locale is. Up to ten
        // fraction digits are kept, trailing zeros are dropped and at least one integer digit is
        // written, so 52.5200 becomes 52.52 and 0.5 stays 0.5.
        NumberFormat numberFormat = DecimalFormat.getInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(10);
        numberFormat.setMinimumIntegerDigits(1);

        StringBuilder builder = new StringBuilder(url);
        // The given url must carry no query of its own, since the parameters start with a question
        // mark here.
        builder.append("?format=json");
        try {
            String lat = numberFormat.format(location.getLatitude());
            String lon = numberFormat.format(location.getLongitude());

            // Digits, the dot and the minus sign pass through URLEncoder unchanged, so -13.405 is
            // sent as -13.405.
            builder.append("&lat=").append(URLEncoder.encode(lat, "UTF-8"));
            builder.append("&lon=").append(URLEncoder.encode(lon, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the exception is only printed. The URL then keeps format=json
            // alone, or with lat only if lon was the one that failed.
            e.printStackTrace();
        }

        return new NearbyStoresRequest(context, new URL(builder.toString()));
    }

    public NearbyStoresRequest(Context context, URL url) {
        super(context, url);
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        return parseStoreList(response);
    }

    /**
     * @param response The http response.
     * @return the parsed list, or an empty list if parsing fails
     */
    private List<Location2> parseStoreList(HttpResponse2 response) {
        List<Location2> storeLocationList;
        try {
            Type listType = new TypeToken<List<Location2>>() {
            }.getType();

            storeLocationList = GsonHolder.getGson().fromJson(response.getBody(), listType);
        } catch (Exception e) {
            // Any exception is caught here, including malformed JSON, and only its message is
            // logged.
            LogCat.e("BaseHttpRequest", "createResponseObject failed: " + e.getMessage());
            storeLocationList = new ArrayList<>();
        }
        return storeLocationList;
    }

    @Override
    public final boolean requiresLogin() {
        return true;
    }
}
