/*
 * Builds a JSON body holding the purchase id, posts it to the receipt URL and parses the answer as
 * an OrderReceipt.
 */
package de.rendavia.mticket.request.receipt;

import android.content.Context;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.order.OrderReceipt;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

/**
 * Asks the shop for the receipt of one purchase.
 */
public final class ReceiptRequest extends BaseRequest {

    public ReceiptRequest(Context context, String purchaseId) {
        super(context, BackendManager.getInstance().getReceiptUrl(), body(purchaseId));
    }

    /**
     * JsonObject escapes the id as JSON text: for the id A1 the body is {"purchase_id":"A1"}, and
     * a null id is written as JSON null.
     */
    private static String body(String purchaseId) {
        final JsonObject body = new JsonObject();
        body.addProperty("purchase_id", purchaseId);
        return body.toString();
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        return GsonHolder.getGson().fromJson(response.getBody(), OrderReceipt.class);
    }
}
