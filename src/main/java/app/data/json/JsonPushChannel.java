package app.data.json;

import androidx.annotation.NonNull;

import app.data.PushChannel;

import c.a.x.l_2;
import c.a.x.o;
import c.a.x.r;
import c.a.x.u;

import java.util.ArrayList;
import java.util.List;

import static app.hci.util.HciUtilsKt.getStringSetting;
import static app.hci.util.HciUtilsKt.hasSettingValue;
import static app.hci.util.HciUtilsKt.putValue;

/**
 * Push channel backed directly by json. Getters read it and setters write it on every call, with
 * no caching.
 */
public class JsonPushChannel implements PushChannel {
    public final r json;

    public JsonPushChannel(PushChannel channel) {
        json = new r();
        putValue(json, "id", channel.getId());
        putValue(json, "name", channel.getName());
        putValue(json, "address", channel.getAddress());
        // Stored as the text "true" or "false".
        putValue(json, "active", "" + channel.isActive());
        // getType must not be null here; the type is stored by enum name and read back with
        // valueOf.
        putValue(json, "type", channel.getType().name());
        l_2 subscriptionTypes = new l_2();
        json.a.put("subscription_types", subscriptionTypes);
        // Names are stored, so renaming a SubscriptionType constant makes saved entries fail in
        // getSubscriptionTypes.
        for (SubscriptionType time : channel.getSubscriptionTypes()) {
            subscriptionTypes.a.add(new u(time.name()));
        }
        putValue(json, "language", channel.getLanguage());
        setOptions(channel.getOptions());
    }

    public JsonPushChannel(r json) {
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
        for (o o : json.i("subscription_types").b())
            list.add(SubscriptionType.valueOf(o.e()));
        return list;
    }

    @Override
    public void setSubscriptionTypes(List<SubscriptionType> list) {
        l_2 subscriptionTypes = new l_2();
        for (SubscriptionType time : list) {
            subscriptionTypes.a.add(new u(time.name()));
        }
        // The whole array is replaced; an empty list stores an empty array.
        json.a.put("subscription_types", subscriptionTypes);
    }

    @Override
    public ChannelType getType() {
        // Like getSubscriptionTypes, a stored name that matches no ChannelType constant throws.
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
        return hasSettingValue(json, "active");
    }

    @Override
    public void setActive(boolean active) {
        putValue(json, "active", "" + active);
    }

    @Override
    public List<ChannelOption> getOptions() {
        ArrayList<ChannelOption> list = new ArrayList<>();
        for (o o : json.i("options").b())
            list.add(ChannelOption.fromJson(o.c()));
        return list;
    }

    @Override
    public void setOptions(@NonNull List<ChannelOption> list) {
        l_2 options = new l_2();
        // Put in place before filling; the loop adds to that same array, which replaces any
        // earlier options.
        json.a.put("options", options);
        for (ChannelOption channelOption : list) {
            r o = channelOption.toJson();
            options.a.add(o);
        }
    }
}
