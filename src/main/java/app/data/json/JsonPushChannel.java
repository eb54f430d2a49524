/*
 * Keeps a push channel's settings in a JsonObject and exposes them through PushChannel. Every
 * getter reads json again, and every setter writes straight into it, so json is the only state and
 * can be stored as is. The PushChannel constructor copies each field of another channel, storing
 * enums by name and the active flag as the string form of the boolean.
 */
package app.data.json;

import androidx.annotation.NonNull;

import app.data.PushChannel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static app.hci.util.HciUtilsKt.getStringSetting;
import static app.hci.util.HciUtilsKt.hasSettingValue;
import static app.hci.util.HciUtilsKt.putValue;

public class JsonPushChannel implements PushChannel {
    public final JsonObject json;

    public JsonPushChannel(PushChannel channel) {
        json = new JsonObject();
        putValue(json, "id", channel.getId());
        putValue(json, "name", channel.getName());
        putValue(json, "address", channel.getAddress());
        putValue(json, "active", "" + channel.isActive());
        // Enums are stored by name() so that getType and getSubscriptionTypes can restore them
        // with valueOf; an unknown name makes valueOf throw IllegalArgumentException.
        putValue(json, "type", channel.getType().name());
        JsonArray subscriptionTypes = new JsonArray();
        // The array is attached before it is filled; json holds this same JsonArray, so the adds
        // in the loop land in json.
        json.add("subscription_types", subscriptionTypes);
        for (SubscriptionType time : channel.getSubscriptionTypes()) {
            subscriptionTypes.add(new JsonPrimitive(time.name()));
        }
        putValue(json, "language", channel.getLanguage());
        // setOptions writes the "options" key that getOptions requires.
        setOptions(channel.getOptions());
    }

    public JsonPushChannel(JsonObject json) {
        this.json = json;
    }

    @Override
    public String getId() {
        return getStringSetting(json, "id");
    }

    @Override
    public String getName() {
        return getStringSetting(json, "name");
    }

    @Override
    public void setName(String name) {
        putValue(json, "name", name);
    }

    @Override
    public String getAddress() {
        return getStringSetting(json, "address");
    }

    @Override
    public void setAddress(String address) {
        putValue(json, "address", address);
    }

    @Override
    public List<SubscriptionType> getSubscriptionTypes() {
        ArrayList<SubscriptionType> list = new ArrayList<>();
        // Requires the "subscription_types" key; a JsonObject without it throws
        // NullPointerException here.
        for (JsonElement o : json.get("subscription_types").getAsJsonArray())
            list.add(SubscriptionType.valueOf(o.getAsString()));
        return list;
    }

    @Override
    public void setSubscriptionTypes(List<SubscriptionType> list) {
        // Replaces the whole array instead of merging into it, so an empty list clears all
        // subscription types.
        JsonArray subscriptionTypes = new JsonArray();
        for (SubscriptionType time : list) {
            subscriptionTypes.add(new JsonPrimitive(time.name()));
        }
        json.add("subscription_types", subscriptionTypes);
    }

    @Override
    public ChannelType getType() {
        return ChannelType.valueOf(getStringSetting(json, "type"));
    }

    @Override
    public String getLanguage() {
        return getStringSetting(json, "language");
    }

    @Override
    public void setLanguage(String language) {
        putValue(json, "language", language);
    }

    @Override
    public boolean isActive() {
        // setActive and the copying constructor store this flag as the string "true" or "false",
        // and it is read back through hasSettingValue.
        return hasSettingValue(json, "active");
    }

    @Override
    public void setActive(boolean active) {
        putValue(json, "active", "" + active);
    }

    @Override
    public List<ChannelOption> getOptions() {
        ArrayList<ChannelOption> list = new ArrayList<>();
        for (JsonElement o : json.get("options").getAsJsonArray())
            list.add(ChannelOption.fromJson(o.getAsJsonObject()));
        return list;
    }

    @Override
    public void setOptions(@NonNull List<ChannelOption> list) {
        JsonArray options = new JsonArray();
        // Attached first and filled afterwards, as with subscription_types; any earlier options
        // are replaced, and an empty list leaves an empty array.
        json.add("options", options);
        for (ChannelOption channelOption : list) {
            JsonObject o = channelOption.toJson();
            options.add(o);
        }
    }
}
