/*
 * Posts user credentials, serialized with the shared Gson, to the submit URL without requiring
 * login. parseResponse ignores the reply body and returns null, so callers get no parsed result.
 */
package de.rendavia.mticket.request.submit;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.user2.UserCredentials;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

public final class SubmitRequest extends BaseRequest {

    public SubmitRequest(Context context, UserCredentials credentials) {
        super(context, BackendManager.getInstance().getSubmitUrl(), GsonHolder.getGson().toJson(credentials));
    }

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        return null;
    }
}
