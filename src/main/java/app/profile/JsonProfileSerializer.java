/*
 * Converts a Profile to and from a flat JSON object with org.json, nesting the connection request
 * as its own serialized string under "reqParams". createTime is written as a decimal string and
 * read back the same way. A missing name becomes "" and a missing createTime becomes 0, while a
 * missing id or reqParams makes parse throw a SerializationException wrapping the JSONException.
 */
package app.profile;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.request.task.ConnectionListItem;
import app.core.data.request.connection.ConnectionRequest;

public class JsonProfileSerializer implements ProfileSerializer {

    @NonNull
    @Override
    public Profile parse(@NonNull String profile) {

        try {
            JSONObject json = new JSONObject(profile);
            String name = json.optString("name", "");
            ConnectionRequest request = ConnectionListItem.deserialize(ConnectionRequest.class, json.getString("reqParams"));
            long createTime = Long.valueOf(json.optString("createTime", "0"));
            String id = json.getString("id");
            return new Profile(id, name, request, createTime);
        } catch (JSONException ex) {
            throw new SerializationException("Unable to deserialize profile! " + profile, ex);
        }
    }

    @NonNull
    @Override
    public String serialize(@NonNull Profile profile) {

        JSONObject json = new JSONObject();
        try {
            json.put("name", profile.name);
            json.put("reqParams", profile.request.serialize());
            // Stored as a string so that it matches the string read in parse.
            json.put("createTime", String.valueOf(profile.createTime));
            json.put("id", profile.id);
        } catch (JSONException ex) {
            throw new SerializationException("Unable to serialize profile! " + profile, ex);
        }
        return json.toString();
    }
}
