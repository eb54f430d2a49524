/*
 * Reloads the fragment's WebView when run, and does nothing if the fragment has no WebView at that
 * moment.
 */
package app.ui;

import android.webkit.WebView;

public class WebViewReloader implements Runnable {
    public final BaseFragment2 fragment;

    public WebViewReloader(BaseFragment2 depTableFragment) {
        this.fragment = depTableFragment;
    }

    @Override
    public void run() {
        WebView view = fragment.webView;
        if (view != null) {
            view.reload();
        }
    }
}
