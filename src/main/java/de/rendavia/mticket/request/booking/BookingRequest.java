/*
 * Books one cart product: the product is serialized with the shared Gson into the request body and
 * posted to the booking URL without requiring login, and the reply is parsed into a ProductResult.
 */
package de.rendavia.mticket.request.booking;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.productdetail.ProductResult;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

public final class BookingRequest extends BaseRequest {

    public BookingRequest(Context context, CartProduct product) {
        // Serialization happens here, so changes made to product after construction are not sent.
        super(context, BackendManager.getInstance().getBookingUrl(), GsonHolder.getGson().toJson(product));
    }

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        return GsonHolder.getGson().fromJson(response.getBody(), ProductResult.class);
    }
}
