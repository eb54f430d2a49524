/*
 * Asks the backend for the account status and marks the parsed AuthenticatedLayout with whether
 * the request went out authenticated. The flag is set in requiresLogin and read back in
 * parseResponse, so the result is only correct if requiresLogin ran first on this instance.
 */
package de.rendavia.mticket.request.account;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.form.AuthenticatedLayout;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;
import de.rendavia.mticket.session.MobileShopSession;

public final class AccountStatusRequest extends BaseRequest {

    public boolean authenticated;

    public AccountStatusRequest(Context context) {
        super(context, BackendManager.getInstance().getAccountStatusUrl(), "{}");
    }

    @Override
    public final boolean requiresLogin() {
        // Login is required only when the session uses credentials and is already logged in.
        // Otherwise the call goes out without login and the flag stays false.
        authenticated = MobileShopSession.usesCredentials(getContext()) && MobileShopSession.isLoggedIn(getContext());
        return authenticated;
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        AuthenticatedLayout authenticatedLayout = GsonHolder.getGson().fromJson(response.getBody(), AuthenticatedLayout.class);
        authenticatedLayout.setUsedAuthentication(authenticated);
        return authenticatedLayout;
    }
}
