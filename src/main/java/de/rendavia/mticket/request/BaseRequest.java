package de.rendavia.mticket.request;

import android.content.Context;

import de.rendavia.mticket.session.MobileShopSession;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A request that posts a JSON body to one of the backend's shop URLs.
 */
public abstract class BaseRequest extends HttpRequest {

    private final String jsonBody;

    public BaseRequest(Context context, String url, String jsonBody) {
        super(context, toUrl(url));
        this.jsonBody = jsonBody;
    }

    @Override
    protected String getRequestBody() {
        return jsonBody;
    }

    /**
     * Records for this session that the customer has confirmed the purchase.
     */
    protected void confirmPurchase() {
        MobileShopSession.setPurchaseConfirmed(getContext(), false);
    }

    private static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid shop URL: " + url, e);
        }
    }
}
