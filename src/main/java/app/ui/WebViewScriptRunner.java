/*
 * Runs the stored string as JavaScript in the fragment's WebView by loading it as a javascript:
 * URL. webView must be set when this runs.
 */
package app.ui;

public class WebViewScriptRunner implements Runnable {
    public final BaseFragment2 host;
    public final String url;

    public WebViewScriptRunner(BaseFragment2 depTableFragment, String str) {
        this.host = depTableFragment;
        this.url = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.host.webView.loadUrl("javascript:" + this.url);
    }
}
