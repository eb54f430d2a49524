/*
 * Shows a shop web page in a WebView with JavaScript and DOM storage enabled. The url and title
 * come from the two-argument constructor or, after recreation, from the state that onCreate reads
 * back. onCreateView then either restores the WebView's own saved history or loads the url fresh.
 * onResume shows the title, and onDestroyView destroys the WebView and clears the field, so
 * onSaveInstanceState saves only url and title once the view is gone.
 */
package de.rendavia.mticket.fragment.web.purchase;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.mticket.TickeosFragment;

/**
 * Shows the shop's web pages (product list or purchase) of a backend that sells in the browser.
 */
public class BrowserPurchaseFragment extends TickeosFragment {

    private static final String STATE_URL = "browser_purchase_url";
    private static final String STATE_TITLE = "browser_purchase_title";

    public String url;
    public String title;
    public WebView webView;

    /**
     * The system recreates fragments through this constructor, so url and title survive only
     * through onSaveInstanceState and onCreate.
     */
    public BrowserPurchaseFragment() {
    }

    public BrowserPurchaseFragment(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(STATE_URL);
            title = savedInstanceState.getString(STATE_TITLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        // On recreation the saved back/forward list is restored instead of reloading url, so the
        // user stays on the page they had reached.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_URL, url);
        outState.putString(STATE_TITLE, title);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
