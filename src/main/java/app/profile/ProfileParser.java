package app.profile;

import androidx.annotation.NonNull;

import app.hci.util.HciUtilsKt;
import app.core.data.request.connection.ConnectionRequest;
import app.util.HafasUtils;

import c.a.x.o;
import c.a.x.r;
import c.a.x.t;
import c.a.x.u;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts profiles to and from the server JSON layout. It maps option names to ConnectionRequest
 * parameter keys, e.g. "footSpeedMetaFilter" to "walkSpeed".
 */
public class ProfileParser implements ProfileSerializer {

    @NonNull
    @Override
    public Profile parse(@NonNull String profile) {
        // Any failure, including a missing required field, surfaces as SerializationException.
        try {
            return toProfile(new t().c(profile).c());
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
    public final Profile toProfile(r profile) {

        String name = profile.l("name").e();

        r options = profile.k("options");
        // Starts from an empty request; only options present in the JSON are set.
        ConnectionRequest request = new ConnectionRequest(null, null, null);
        request.setProducts(HafasUtils.decodeProducts(options.l("products").a()));
        copyStringOption(options, "footSpeedMetaFilter", request, "walkSpeed");
        copyStringOption(options, "bikeSpeedMetaFilter", request, "bicycleSpeed");
        copyStringOption(options, "carSpeedMetaFilter", request, "carSpeed");
        // The target key depends on whether "walkMaxPath" is set. toJson applies the same test, so
        // both directions use the same parameter; the bicycle case works alike.
        copyRawOption(options, "maximumDistanceFoot", request,
                request.getParameters().get("walkMaxPath") == null ? "walkMaxPathContinuous" : "walkMaxPath");
        copyRawOption(options, "maximumDistanceBike", request,
                request.getParameters().get("bicycleMaxPath") == null ? "bicycleMaxPathContinuous" : "bicycleMaxPath");
        copyRawOption(options, "maximumDistanceCar", request, "carMaxPath");
        copyRawOption(options, "maximumChanges", request, "maxChangeCount");
        copyRawOption(options, "minimumChangeTime", request, "minChangeTime");
        request.setBikeCarriage(HciUtilsKt.hasSettingValue(options, "bikeCarriage"));
        // "genericUserOptions" is optional; when it is missing, "baim" stays unset.
        r genericOptions = options.k("genericUserOptions");
        if (genericOptions != null) {
            copyStringOption(genericOptions, "barrierFree", request, "baim");
        }

        u time = profile.l("createTime");
        // createTime counts only when it holds a number; anything else gives 0.
        long createTime = time != null && time.a instanceof Number ? time.h() : 0;
        String id = profile.l("id").e();
        return new Profile(id, name, request, createTime);
    }

    /**
     * Copies a JSON value (option) to request.
     */
    public final void copyRawOption(@NonNull r source, String sourceKey, ConnectionRequest request, String targetKey) {

        // Absent keys leave the request parameter untouched. The value is copied as is, not
        // converted to a string.
        o jsonValue = source.i(sourceKey);
        if (jsonValue != null) {
            request.setParameter(targetKey, source.l(sourceKey).a());
        }
    }

    /**
     * Copies an JSON option to request.
     */
    public final void copyStringOption(
            @NonNull r source,
            String sourceKey,
            ConnectionRequest request,
            String targetKey) {

        String value = HciUtilsKt.getStringSetting(source, sourceKey);
        // An absent setting keeps whatever the request already has.
        if (value != null) {
            request.setParameter(targetKey, value);
        }
    }

    /**
     * Returns the major number of a "major.minor" string, e.g. "3.0" gives 3. find() accepts the
     * pattern anywhere in the string, so "v12.5" gives 12. A value without a dot, such as "3", is
     * rejected.
     */
    public final int parseDataVersion(@NonNull String version) {

        int dataVersion;
        final Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)");
        final Matcher matcher = pattern.matcher(version);
        if (matcher.find() && matcher.group(1) != null) {
            dataVersion = Integer.parseInt(matcher.group(1));
        } else {
            throw new SerializationException("Unknown data version from server: " + version, null);
        }
        return dataVersion;
    }

    public final void putIntOption(Integer value, r json, String key) {

        // Null values are left out entirely, and toProfile reads an absent key as unset.
        if (value != null) {
            o intValue = json.g(value);
            json.a.put(key, intValue);
        }
    }

    public final void putStringOption(String value, r json, String name) {

        if (value != null) {
            o stringValue = json.g(value);
            json.a.put(name, stringValue);
        }
    }

    @NonNull
    public final r toJson(@NonNull Profile profile) {
        r data = new r();
        o nameValue = data.g(profile.name);
        data.a.put("name", nameValue);

        ConnectionRequest request = profile.request;
        r options = new r();
        putIntOption(HafasUtils.encodeProducts(request.getProducts()), options, "products");
        putStringOption((String) request.getParameter("walkSpeed", true), options, "footSpeedMetaFilter");
        putStringOption((String) request.getParameter("bicycleSpeed", true), options, "bikeSpeedMetaFilter");
        putStringOption((String) request.getParameter("carSpeed", true), options, "carSpeedMetaFilter");
        putIntOption((Integer) request.getParameter(
                request.getParameters().get("walkMaxPath") == null ? "walkMaxPathContinuous" : "walkMaxPath", true), options, "maximumDistanceFoot");
        putIntOption((Integer) request.getParameter(
                request.getParameters().get("bicycleMaxPath") == null ? "bicycleMaxPathContinuous" : "bicycleMaxPath", true), options, "maximumDistanceBike");
        putIntOption((Integer) request.getParameter("carMaxPath", true), options, "maximumDistanceCar");
        putIntOption((Integer) request.getParameter("maxChangeCount", true), options, "maximumChanges");
        putIntOption((Integer) request.getParameter("minChangeTime", true), options, "minimumChangeTime");
        // Unlike the other options, bikeCarriage is always written.
        o bikeCarriage = options.g(request.isBikeCarriage());
        options.a.put("bikeCarriage", bikeCarriage);
        r genericOptions = new r();
        putStringOption((String) request.getParameter("baim", true), genericOptions, "barrierFree");
        // Added only when it has an entry, matching toProfile's optional read.
        if (!genericOptions.h().isEmpty()) {
            options.a.put("genericUserOptions", genericOptions);
        }
        data.a.put("options", options);
        o createTime = data.g(profile.createTime);
        data.a.put("createTime", createTime);
        o idValue = data.g(profile.id);
        data.a.put("id", idValue);
        return data;
    }
}
