/*
 * Forwards each loading progress value a WebView reports, from 0 to 100, to the station table
 * fragment's setProgress; nothing else is handled.
 */
package app.core.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.core.main.StationTableFragment;

/**
 * Passes a WebView's loading progress on.
 */
public class WebChromeHandler extends WebChromeClient {

    public final StationTableFragment progressTarget;

    public WebChromeHandler(StationTableFragment progressTarget) {
        this.progressTarget = progressTarget;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressTarget.setProgress(newProgress);
    }
}
