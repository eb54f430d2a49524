package app.journey.model;

import androidx.annotation.Nullable;

import app.data.model.LocationIdentity;

/**
 * Names a journey of the HCI server by its jid (the key the server finds it again by).
 */
public class JourneyIdentity extends LocationIdentity {

    @Nullable
    public final String jid;

    public JourneyIdentity(@Nullable String jid) {
        this.jid = jid;
    }

    @Override
    public Origin getOrigin() {
        return Origin.HCI;
    }

    @Override
    public String getKey() {
        return jid;
    }
}
