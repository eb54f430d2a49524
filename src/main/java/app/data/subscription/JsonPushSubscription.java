package app.data.subscription;

import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.PushSubscription;

/**
 * A push alert for a push server that takes a JSON document: the document built from the
 * resource templates ("" when building failed), its state, the request it watches, the service
 * days of its connection and the connection's label.
 */
public class JsonPushSubscription extends PushSubscription {

    public String state;
    public String json;
    public String subDescription;
    public String title;

    public JsonPushSubscription(String state, String json, ConnectionRequest request, @Nullable String subDescription, @Nullable String title) {
        this.state = state;
        this.json = json;
        this.request = request;
        this.subDescription = subDescription;
        this.title = title;
    }

    @Nullable
    @Override
    public String getSubDescription() {
        return subDescription;
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }
}
