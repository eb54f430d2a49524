/*
 * Holds a product name and its label-value pairs, and renders them either as one line per pair
 * (toString) or as a single comma-joined line (describe). fromResult builds an instance from a
 * favorite's summary JSON by mapping it with Gson first. When Gson reports a syntax error it falls
 * back to parseJson, which reads product_values as an array of objects. Parcelling writes the name
 * and then the map, and restores the map into a LinkedHashMap.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.favorites.BaseFavorite;

import java.util.LinkedHashMap;
import java.util.Map;

public class SummaryResult implements Parcelable {
    private static final String TAG = "SummaryResult";

    public String product_name;

    /**
     * Labels map to display values. The parcel constructor and parseJson fill a LinkedHashMap, so
     * both output methods list the pairs in the order they were added.
     */
    public Map<String, String> product_values;

    public SummaryResult(String product_name, Map<String, String> product_values) {
        this.product_name = product_name;
        this.product_values = product_values;
    }

    public final void setProductName(String product_name) {
        this.product_name = product_name;
    }

    public final Map<String, String> getProductValues() {
        return product_values;
    }

    /**
     * Writes one "key: value" line per entry, each ending in a newline. The product name is not
     * included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : this.product_values.entrySet()) {
            sb.append(entry.getKey());
            sb.append(": ");
            sb.append(entry.getValue());
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Starts with the product name and appends ", key: value" per entry. For example, name "Day"
     * with {zone=A} gives "Day, zone: A", and an empty map gives just the name.
     */
    public final String describe() {
        StringBuilder sb = new StringBuilder();

        sb.append(product_name);

        for (Map.Entry<String, String> entry : this.product_values.entrySet()) {
            sb.append(", ");
            sb.append(entry.getKey());
            sb.append(": ");
            sb.append(entry.getValue());
        }

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_name);
        dest.writeMap(product_values);
    }

    /**
     * A fresh LinkedHashMap is made before readMap so the entries keep the order in which they
     * were written.
     */
    public SummaryResult(Parcel in) {
        product_name = in.readString();
        product_values = new LinkedHashMap<>();
        in.readMap(product_values, SummaryResult.class.getClassLoader());
    }

    /**
     * Tries a direct Gson mapping of the favorite's summary first. A JsonSyntaxException sends the
     * same string to parseJson. Any other exception is logged with its stack trace and gives null.
     */
    public static SummaryResult fromResult(BaseFavorite favorite) {
        try {
            return GsonHolder.getGson().fromJson(favorite.getFavoriteFieldSummary(), SummaryResult.class);
        } catch (JsonSyntaxException e) {
            return parseJson(favorite.getFavoriteFieldSummary());
        } catch (Exception e) {
            LogCat.stackTrace(TAG, e);
            return null;
        }
    }

    /**
     * Expects product_values to be an array of objects and flattens every entry of every object
     * into one map. A key that appears again overwrites the earlier value but keeps its first
     * position: [{"a":"1"},{"b":"2","a":"3"}] gives {a=3, b=2}.
     */
    public static SummaryResult parseJson(String jsonString) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject rootObject = parser.parse(jsonString).getAsJsonObject();

            LinkedHashMap<String, String> productValues = new LinkedHashMap<>();
            JsonArray productValuesArray = rootObject.get("product_values").getAsJsonArray();
            for (int i = 0; i < productValuesArray.size(); i++) {
                for (Map.Entry<String, JsonElement> entry : productValuesArray.get(i).getAsJsonObject().entrySet()) {
                    productValues.put(entry.getKey(), entry.getValue().getAsString());
                }
            }

            // A missing or JSON-null product_name gives a null name instead of an exception.
            JsonElement productNameElement = rootObject.get("product_name");
            String productName = !GsonHolder.isJsonNull(productNameElement)
                    ? productNameElement.getAsString()
                    : null;

            return new SummaryResult(productName, productValues);
        } catch (UnsupportedOperationException | IllegalStateException | JsonSyntaxException e) {
            LogCat.stackTrace(TAG, e);
            return null;
        }
    }

    public static final Creator<SummaryResult> CREATOR = new Creator<SummaryResult>() {
        @Override
        public SummaryResult createFromParcel(Parcel source) {
            return new SummaryResult(source);
        }

        @Override
        public SummaryResult[] newArray(int size) {
            return new SummaryResult[size];
        }
    };
}
