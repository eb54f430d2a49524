/*
 * Callback that receives the HttpResponseStatus of a finished HTTP request.
 */
package app.http.listener;

import de.rendavia.mticket.request.HttpResponseStatus;

public interface HttpResponseListener {

    void onResponse(HttpResponseStatus status);

}
