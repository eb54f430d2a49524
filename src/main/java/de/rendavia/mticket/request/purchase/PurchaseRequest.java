/*
 * Buys tickets. The BuyRequestBody is serialized into the body, and validate blocks the call until
 * a password or authorization user has confirmed the purchase. execute stops ticket syncing before
 * sending, and parseResponse stores any tickets of the returned order before returning the
 * BuyResponse.
 */
package de.rendavia.mticket.request.purchase;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.exception.AuthException;
import de.rendavia.mticket.exception.HciValidation;
import de.rendavia.mticket.exception.ServiceException;
import de.rendavia.mticket.model.buy.BuyRequestBody;
import de.rendavia.mticket.model.buy.BuyResponse;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.rebuycart.TicketStorageHelper;

import java.io.IOException;

public final class PurchaseRequest extends BaseRequest {
    public Context context;

    public PurchaseRequest(Context context, BuyRequestBody requestBody) {
        super(context, BackendManager.getInstance().getPurchaseUrl(), GsonHolder.getGson().toJson(requestBody));
        this.context = context;
    }

    @Override
    public final boolean requiresLogin() {
        return true;
    }

    @Override
    public final void validate() throws AuthException {
        MobileShopAuthType authType = MobileShopSession.getAuthType(getContext());
        // Only USER_PASSWORD and AUTHORIZATION sessions need this confirmation. Other auth types
        // go straight to the base checks.
        if ((authType == MobileShopAuthType.USER_PASSWORD || authType == MobileShopAuthType.AUTHORIZATION)
                && !MobileShopSession.isPurchaseConfirmed(getContext())) {
            throw new AuthException("User has not confirmed purchase");
        }
        super.validate();
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        BuyResponse buyResponse = GsonHolder.getGson().fromJson(response.getBody(), BuyResponse.class);
        // A response without an order stores nothing and is still returned.
        if (buyResponse.getOrder() != null) {
            TicketStorageHelper.storeTickets(getContext(), buyResponse.getOrder().getTickets());
        }
        return buyResponse;
    }

    @Override
    public final Object execute() throws AuthException, ServiceException, HciValidation, IOException {
        // Ticket syncing is stopped before the base execute runs, so it is already off while the
        // request is sent and the response is parsed and stored.
        TicketSyncService.stop(context);
        return (BuyResponse) super.execute();
    }
}
