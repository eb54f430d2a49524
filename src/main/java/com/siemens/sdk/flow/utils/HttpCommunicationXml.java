/*
 * Runs one HttpCommunicationXmlSync request off the main thread, passing mode, JSON and credential
 * settings to the wrapped sync object. Those settings must be made before execute, because
 * doInBackground reads them when it runs. The optional dialog is shown before the request and
 * dismissed after it ends or is cancelled.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * HttpCommunicationXmlSync in the background: the body is the task's result. A progress dialog,
 * if set, is shown while the request runs.
 */
public class HttpCommunicationXml extends AsyncTask<String, Void, String> {

    public HttpCommunicationXmlSync sync = new HttpCommunicationXmlSync();
    public ProgressDialog dialog;

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void setMode(int mode) {
        sync.setMode(mode);
    }

    public void requestJson(boolean json) {
        sync.requestJson(json);
    }

    public void setAuth(String username, String password) {
        sync.setAuth(username, password);
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL is used; a failed request yields the sync class's empty string.
        return sync.execute(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        // Cancelling goes through onPostExecute so the dialog is dismissed in that case too.
        onPostExecute(null);
    }
}
