package com.siemens.sdk.flow.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends one request on the calling thread and returns the whole response. Mode 0 sends a GET,
 * mode 1 a POST without a body.
 */
public class HttpCommunicationSync {

    public int mode = 0;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public HttpResponse execute(String url) throws IOException {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, Utils.CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, Utils.SOCKET_TIMEOUT);
        DefaultHttpClient client = new DefaultHttpClient(params);
        HttpUriRequest request = mode == 1 ? new HttpPost(url) : new HttpGet(url);
        return client.execute(request);
    }
}
