/*
 * Builds a new DefaultHttpClient for each call, using Utils' connection and socket timeouts, and
 * sends a GET or POST whose Accept header follows the json flag. The body is decoded as UTF-8
 * text. Any exception is logged and turned into an empty string. The client's connection manager
 * is shut down in every case. The fields set through the setters stay on the object for later
 * calls.
 */
package com.siemens.sdk.flow.utils;

import android.util.Base64;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request on the calling thread and returns the response body as text (XML, or JSON
 * when requested), or an empty string when the request fails. Mode 0 sends a GET, mode 1 a POST
 * without a body; setAuth adds Basic authentication.
 */
public class HttpCommunicationXmlSync {

    public static final String TAG = HttpCommunicationXmlSync.class.getSimpleName();

    public int mode = 0;
    public boolean json = false;
    public String username;
    public String password;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void requestJson(boolean json) {
        this.json = json;
    }

    public void setAuth(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String execute(String url) {
        DefaultHttpClient client = null;
        try {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, Utils.CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, Utils.SOCKET_TIMEOUT);
            client = new DefaultHttpClient(params);
            HttpRequestBase request = mode == 1 ? new HttpPost(url) : new HttpGet(url);
            request.setHeader("Accept", json ? "application/json" : "application/xml");
            // A header is added only when both values are non-null. For example, user "a" and
            // password "b" give "a:b", Base64 "YTpi", and the header "Basic YTpi"; NO_WRAP keeps
            // the encoding free of line breaks.
            if (username != null && password != null) {
                String credentials = Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
                request.setHeader("Authorization", "Basic " + credentials);
            }
            HttpResponse response = client.execute(request);
            // The body is returned whatever the status code, so the body of an error response
            // comes back as text too.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + url, e);
            return "";
        } finally {
            // The client is null when setup threw before it was built, so the check avoids a
            // NullPointerException here.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
