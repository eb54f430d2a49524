/*
 * Posts an empty JSON object to the backend's logout URL and ignores the answer's body.
 */
package de.rendavia.mticket.request.logout;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

/**
 * Ends the session at the shop; the answer carries nothing.
 */
public final class LogoutRequest extends BaseRequest {

    public LogoutRequest(Context context) {
        super(context, BackendManager.getInstance().getLogoutUrl(), "{}");
    }

    @Override
    public Object parseResponse(HttpResponse2 response) {
        // The parsed value is null whatever the shop sends, so only the response status shows
        // whether the logout worked.
        return null;
    }
}
