package app.data;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A channel the push server delivers alerts on (this device, or an address the user registered),
 * with the kinds of subscription it receives and its options. Stored in SQLite (StoredChannel)
 * and as JSON (JsonPushChannel); both store the enum constants below by name.
 */
public interface PushChannel {

    /**
     * How the push server reaches the channel.
     */
    enum ChannelType {
        /** push notification to this app on an Android device; the address is its registration id */
        ANDROID,
        /** e-mail to the address */
        EMAIL,
        /** text message to the address (a phone number) */
        SMS
    }

    /**
     * The kinds of alert that a channel receives.
     */
    enum SubscriptionType {
        /** an alert for one connection */
        CONNECTION,
        /** a commuter alert for the connections of a repeating interval */
        INTERVAL,
        /** an alert for one journey */
        JOURNEY,
        /** news of a subscribed feed */
        RSS
    }

    String getId();

    String getName();

    void setName(String name);

    String getAddress();

    void setAddress(String address);

    List<SubscriptionType> getSubscriptionTypes();

    void setSubscriptionTypes(List<SubscriptionType> list);

    ChannelType getType();

    String getLanguage();

    void setLanguage(String language);

    boolean isActive();

    void setActive(boolean active);

    List<ChannelOption> getOptions();

    void setOptions(@NonNull List<ChannelOption> list);

    /**
     * One key/value pair attached to a push channel.
     */
    class ChannelOption {
        public String key;
        public String value;

        /**
         * Reads an option written by toJson; a missing key or value stays null.
         */
        @NonNull
        public static ChannelOption fromJson(@NonNull JsonObject json) {
            ChannelOption option = new ChannelOption();
            JsonElement key = json.get("key");
            JsonElement value = json.get("value");
            option.key = key == null || key.isJsonNull() ? null : key.getAsString();
            option.value = value == null || value.isJsonNull() ? null : value.getAsString();
            return option;
        }

        @NonNull
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("key", key);
            json.addProperty("value", value);
            return json;
        }
    }
}
