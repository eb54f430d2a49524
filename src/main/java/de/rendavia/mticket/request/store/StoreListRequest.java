/*
 * Fetches a store list from a caller-supplied URL, used as is with no added parameters and always
 * with login required, and parses the JSON reply into a list of Location2 entries.
 */
package de.rendavia.mticket.request.store;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.request.HttpRequest2;
import de.rendavia.mticket.request.HttpResponse2;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Request for a list of stores from the given URL.
 */
public final class StoreListRequest extends HttpRequest2 {

    public StoreListRequest(Context context, URL url) {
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
            // The anonymous TypeToken subclass keeps the generic element type, which a plain List
            // class literal would lose. This lets Gson build Location2 objects rather than maps.
            Type listType = new TypeToken<List<Location2>>() {
            }.getType();

            storeLocationList = GsonHolder.getGson().fromJson(response.getBody(), listType);

        } catch (Exception e) {
            // Any exception is caught, but only its message is logged and the stack trace is
            // dropped.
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
