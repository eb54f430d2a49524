/*
 * Maps Profile objects to and from the Gson JSON layout used for cloud sync, where request options
 * are flattened into named fields under "options". toProfile builds a new ConnectionRequest and
 * copies in each option that is present; toJson reads the same option keys back out and leaves out
 * null values. As a result, a round trip keeps only the options this mapping names. parse and
 * serialize wrap those two methods for single profiles, and parseDataVersion gives ProfilesSync
 * the major number of a version string.
 */
package app.profile;

import androidx.annotation.NonNull;

import app.hci.util.HciUtilsKt;
import app.core.data.request.connection.ConnectionRequest;
import app.util.HafasUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileParser implements ProfileSerializer {

    @NonNull
    @Override
    public Profile parse(@NonNull String profile) {
        try {
            // Any failure, including a missing required field or a root that is not an object, is
            // wrapped in a SerializationException.
            return toProfile(new JsonParser().parse(profile).getAsJsonObject());
        } catch (Exception ex) {
            throw new SerializationException("Parse error", ex);
        }
    }

    @NonNull
    @Override
    public String serialize(@NonNull Profile profile) {

        return toJson(profile).toString();
    }

    @NonNull
    public final Profile toProfile(JsonObject profile) {

        // name is required here, and so is id below. If either is absent, an exception is thrown,
        // which parse turns into a SerializationException.
        String name = profile.getAsJsonPrimitive("name").getAsString();

        JsonObject options = profile.getAsJsonObject("options");
        ConnectionRequest request = new ConnectionRequest(null, null, null);
        // products is stored as an int and turned into the request's product value by
        // HafasUtils.toReversedBinary; toJson uses HafasUtils.parseBinary for the other direction.
        request.setProducts(HafasUtils.toReversedBinary(options.getAsJsonPrimitive("products").getAsInt()));
        copyStringOption(options, "footSpeedMetaFilter", request, "walkSpeed");
        copyStringOption(options, "bikeSpeedMetaFilter", request, "bicycleSpeed");
        copyStringOption(options, "carSpeedMetaFilter", request, "carSpeed");
        // The target key depends on the request's options: when it has no "walkMaxPath" entry, the
        // distance goes into "walkMaxPathContinuous". toJson makes the same choice when writing.
        copyRawOption(options, "maximumDistanceFoot", request,
                request.getOptions().get("walkMaxPath") == null ? "walkMaxPathContinuous" : "walkMaxPath");
        copyRawOption(options, "maximumDistanceBike", request,
                request.getOptions().get("bicycleMaxPath") == null ? "bicycleMaxPathContinuous" : "bicycleMaxPath");
        copyRawOption(options, "maximumDistanceCar", request, "carMaxPath");
        copyRawOption(options, "maximumChanges", request, "maxChangeCount");
        copyRawOption(options, "minimumChangeTime", request, "minChangeTime");
        request.setBikeCarriage(HciUtilsKt.hasSettingValue(options, "bikeCarriage"));
        JsonObject genericOptions = options.getAsJsonObject("genericUserOptions");
        // genericUserOptions is optional, and toJson writes it only when barrierFree has a value.
        if (genericOptions != null) {
            copyStringOption(genericOptions, "barrierFree", request, "baim");
        }

        JsonPrimitive time = profile.getAsJsonPrimitive("createTime");
        // A missing or non-numeric createTime becomes 0.
        long createTime = time != null && time.isNumber() ? time.getAsLong() : 0;
        String id = profile.getAsJsonPrimitive("id").getAsString();
        return new Profile(id, name, request, createTime);
    }

    /**
     * Copies a JSON value (option) to request.
     */
    public final void copyRawOption(@NonNull JsonObject source, String sourceKey, ConnectionRequest request, String targetKey) {

        // An absent key leaves the request's option untouched, and a present value is read as an
        // int.
        JsonElement jsonValue = source.get(sourceKey);
        if (jsonValue != null) {
            request.setOptionValue(targetKey, source.getAsJsonPrimitive(sourceKey).getAsInt());
        }
    }

    /**
     * Copies an JSON option to request.
     */
    public final void copyStringOption(
            @NonNull JsonObject source,
            String sourceKey,
            ConnectionRequest request,
            String targetKey) {

        // Sets the option only when getStringSetting returns a value, so a missing setting keeps
        // whatever the request already holds.
        String value = HciUtilsKt.getStringSetting(source, sourceKey);
        if (value != null) {
            request.setOptionValue(targetKey, value);
        }
    }

    public final int parseDataVersion(@NonNull String version) {

        int dataVersion;
        // Finds the first "digits.digits" anywhere in the string and returns the digits before the
        // dot. Example: "3.0" gives 3 and "v12.4" gives 12, while "3" has no dot and throws a
        // SerializationException.
        final Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)");
        final Matcher matcher = pattern.matcher(version);
        if (matcher.find() && matcher.group(1) != null) {
            dataVersion = Integer.parseInt(matcher.group(1));
        } else {
            throw new SerializationException("Unknown data version from server: " + version, null);
        }
        return dataVersion;
    }

    public final void putIntOption(Integer value, JsonObject json, String key) {

        // Null means the option is unset, so the key is left out instead of being written as JSON
        // null.
        if (value != null) {
            JsonElement intValue = new JsonPrimitive(value);
            json.add(key, intValue);
        }
    }

    public final void putStringOption(String value, JsonObject json, String name) {

        if (value != null) {
            JsonElement stringValue = new JsonPrimitive(value);
            json.add(name, stringValue);
        }
    }

    @NonNull
    public final JsonObject toJson(@NonNull Profile profile) {
        JsonObject data = new JsonObject();
        // A null name is written as JSON null instead of being left out, and id below is handled
        // the same way.
        JsonElement nameValue = profile.name == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(profile.name);
        data.add("name", nameValue);

        ConnectionRequest request = profile.request;
        JsonObject options = new JsonObject();
        putIntOption(HafasUtils.parseBinary(request.getProducts()), options, "products");
        putStringOption((String) request.getParameter("walkSpeed", true), options, "footSpeedMetaFilter");
        putStringOption((String) request.getParameter("bicycleSpeed", true), options, "bikeSpeedMetaFilter");
        putStringOption((String) request.getParameter("carSpeed", true), options, "carSpeedMetaFilter");
        // Mirrors the key choice in toProfile: the walking distance is read from
        // walkMaxPathContinuous when the request has no walkMaxPath option.
        putIntOption((Integer) request.getParameter(
                request.getOptions().get("walkMaxPath") == null ? "walkMaxPathContinuous" : "walkMaxPath", true), options, "maximumDistanceFoot");
        putIntOption((Integer) request.getParameter(
                request.getOptions().get("bicycleMaxPath") == null ? "bicycleMaxPathContinuous" : "bicycleMaxPath", true), options, "maximumDistanceBike");
        putIntOption((Integer) request.getParameter("carMaxPath", true), options, "maximumDistanceCar");
        putIntOption((Integer) request.getParameter("maxChangeCount", true), options, "maximumChanges");
        putIntOption((Integer) request.getParameter("minChangeTime", true), options, "minimumChangeTime");
        // bikeCarriage is always written, as true or false, unlike the nullable options.
        JsonElement bikeCarriage = new JsonPrimitive(request.isBikeCarriage());
        options.add("bikeCarriage", bikeCarriage);
        JsonObject genericOptions = new JsonObject();
        putStringOption((String) request.getParameter("baim", true), genericOptions, "barrierFree");
        // An empty genericUserOptions object is skipped, so the field appears only when
        // barrierFree has a value.
        if (!genericOptions.entrySet().isEmpty()) {
            options.add("genericUserOptions", genericOptions);
        }
        data.add("options", options);
        JsonElement createTime = new JsonPrimitive(profile.createTime);
        data.add("createTime", createTime);
        JsonElement idValue = profile.id == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(profile.id);
        data.add("id", idValue);
        return data;
    }
}
