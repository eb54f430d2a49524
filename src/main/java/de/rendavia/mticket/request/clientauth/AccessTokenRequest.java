/*
 * Sends the client-auth request as JSON to the backend's access-token URL and reads the answer as
 * a TClientAuthResponse.
 */
package de.rendavia.mticket.request.clientauth;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.auth2.ClientAuthRequest;
import de.rendavia.mticket.model.auth2.TClientAuthResponse;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

/**
 * Asks the shop for an access token of the logged-in user for another client.
 */
public final class AccessTokenRequest extends BaseRequest {

    public AccessTokenRequest(Context context, ClientAuthRequest body) {
        super(context, BackendManager.getInstance().getAccessTokenUrl(), GsonHolder.getGson().toJson(body));
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        // The whole response body is mapped onto TClientAuthResponse by the shared Gson instance.
        return GsonHolder.getGson().fromJson(response.getBody(), TClientAuthResponse.class);
    }

    /**
     * Returning true marks this request as one that needs a logged-in session.
     */
    @Override
    public final boolean requiresLogin() {
        return true;
    }
}
