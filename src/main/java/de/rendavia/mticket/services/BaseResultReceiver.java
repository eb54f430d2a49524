package de.rendavia.mticket.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Receives the results the library's sync services report; a failure carries its
 * {@link HttpResponseStatus} under {@link #KEY_STATUS}.
 */
public abstract class BaseResultReceiver extends ResultReceiver {

    public static final String KEY_STATUS = "http_response_status";

    public BaseResultReceiver(Handler handler) {
        super(handler);
    }

    /**
     * The status a service put into the result, or status -1 when there is none.
     */
    public HttpResponseStatus convertResultDataToHttpResponseStatus(Bundle data) {
        final Object status = data != null ? data.getSerializable(KEY_STATUS) : null;
        return status instanceof HttpResponseStatus ? (HttpResponseStatus) status : new HttpResponseStatus(-1, null);
    }
}
