package de.rendavia.mticket.request.profile;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.container.LayoutContainer;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

/**
 * Loads the profile layout with an empty JSON object as body. Login is always required, and the
 * response is parsed as a LayoutContainer.
 */
public final class ProfileRequest extends BaseRequest {

    public ProfileRequest(Context context) {
        super(context, BackendManager.getInstance().getProfileUrl(), "{}");
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        return GsonHolder.getGson().fromJson(response.getBody(), LayoutContainer.class);
    }

    @Override
    public final boolean requiresLogin() {
        return true;
    }
}
