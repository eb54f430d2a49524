/*
 * Sends account changes held in a JsonObject to the account update URL and reads the reply as a
 * ValidationResponse. Login is demanded only when the session uses credentials, so sessions
 * without credentials can send this request too.
 */
package de.rendavia.mticket.request.account;

import android.content.Context;

import com.google.gson.JsonObject;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.form.ValidationResponse;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;
import de.rendavia.mticket.session.MobileShopSession;

public final class AccountUpdateRequest extends BaseRequest {
    public AccountUpdateRequest(Context context, JsonObject parameter) {
        // The body is the JSON text of parameter as it is now, so later edits to parameter are not
        // sent.
        super(context, BackendManager.getInstance().getAccountUpdateUrl(), parameter.toString());
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        return GsonHolder.getGson().fromJson(response.getBody(), ValidationResponse.class);
    }

    @Override
    public final boolean requiresLogin() {
        return MobileShopSession.usesCredentials(getContext());
    }
}
