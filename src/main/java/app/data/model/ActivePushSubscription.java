package app.data.model;

import androidx.annotation.Nullable;

import app.data.PushSubscription;

/**
 * A push alert kept by the HCI push service: the request and connection it watches, its state
 * there ("ACTIVE" once created) and the channels it alerts on.
 */
public class ActivePushSubscription extends PushSubscription {

    public String state;

    /**
     * @param id the id the push service gave it, or null for one not sent yet
     */
    public ActivePushSubscription(@Nullable String id) {
        this.id = id;
    }

    /**
     * The HCI service describes no service days.
     */
    @Nullable
    @Override
    public String getSubDescription() {
        return null;
    }

    @Nullable
    @Override
    public String getTitle() {
        // The watched trip as the list shows it, e.g. "Market Square → Airport 08:56".
        return request != null && request.location != null && request.to != null
                ? request.location.getName() + " → " + request.to.getName() + (request.time != null ? " " + request.time.getFormattedTime() : "")
                : null;
    }
}
