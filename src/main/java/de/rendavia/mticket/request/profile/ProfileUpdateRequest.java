package de.rendavia.mticket.request.profile;

import android.content.Context;

import com.google.gson.JsonObject;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.container.ErrorHolder;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

/**
 * Sends the given JSON object to the profile update URL and always requires login. The response is
 * parsed as an ErrorHolder.
 */
public final class ProfileUpdateRequest extends BaseRequest {
    public ProfileUpdateRequest(Context context, JsonObject parameter) {
        super(context, BackendManager.getInstance().getProfileUpdateUrl(), parameter.toString());
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        return GsonHolder.getGson().fromJson(response.getBody(), ErrorHolder.class);
    }

    @Override
    public final boolean requiresLogin() {
        return true;
    }
}
