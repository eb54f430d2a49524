package de.rendavia.mticket.request;

import android.content.Context;

import java.net.URL;

/**
 * A GET request to a full URL the caller has built (store lists and nearby stores).
 */
public abstract class HttpRequest2 extends HttpRequest {

    public HttpRequest2(Context context, URL url) {
        super(context, url);
    }
}
