package app.tutorial;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.core.webview.client.BaseWebViewClient;

public class WhatsNewWebViewClient extends BaseWebViewClient {

    public final WhatsNewDialog owner;

    public WhatsNewWebViewClient(WhatsNewDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer Android versions call this request-based overload and older ones call the String
        // overload below, so both check for the skip link.
        if ("whatsnew://skip".equals(request.getUrl().toString())) {
            this.owner.dialog.dismiss();
            // Returning true stops the WebView from trying to load the custom scheme.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ("whatsnew://skip".equals(url)) {
            this.owner.dialog.dismiss();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // errors are ignored
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        // errors are ignored
    }
}
