/*
 * Fetches the account layout by posting an empty JSON object to the layout URL, always with login
 * required, and turns the response body into a LayoutBlockList through the shared Gson instance.
 */
package de.rendavia.mticket.request.account;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.form.LayoutBlockList;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

public final class AccountRequest extends BaseRequest {

    public AccountRequest(Context context) {
        // The URL is read from the BackendManager singleton when the request is built, not when it
        // runs.
        super(context, BackendManager.getInstance().getLayoutUrl(), "{}");
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        return GsonHolder.getGson().fromJson(response.getBody(), LayoutBlockList.class);
    }

    @Override
    public final boolean requiresLogin() {
        return true;
    }
}
