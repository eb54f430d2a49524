package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;

/**
 * HttpCommunicationSync in the background: the response is the task's result, null when the
 * request failed. A progress dialog, if set, is shown while the request runs.
 */
public class HttpCommunication extends AsyncTask<String, Void, HttpResponse> {

    public static final String TAG = HttpCommunication.class.getSimpleName();

    public HttpCommunicationSync sync = new HttpCommunicationSync();
    public ProgressDialog dialog;

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void setMode(int mode) {
        sync.setMode(mode);
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected HttpResponse doInBackground(String... urls) {
        try {
            return sync.execute(urls[0]);
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + urls[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        onPostExecute(null);
    }
}
