package app.core.location.provider;

import app.data.model.DateTime;

/**
 * A location request that carries a time: the moment the locations are asked for.
 */
public interface LocationProvider {
    void setCallback(DateTime dateTime);

    DateTime getCallback();
}
