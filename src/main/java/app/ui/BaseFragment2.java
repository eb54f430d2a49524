package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import de.talnolor.app.menu.actions.RefreshMenuAction;

/**
 * A screen that shows a web page. Links the screen handles itself ({@link #handleUri(String)})
 * stay out of the web view; back goes through the page history first, then to the caller screen.
 */
public class BaseFragment2 extends BaseFragment {
    /**
     * The screen that opened this one; back returns to it. May be null.
     */
    @Nullable
    public BaseFragment callerScreen;
    public final String url;
    public final boolean refreshable;
    public final boolean javaScriptEnabled;
    /**
     * When true the page fills the screen's height, otherwise it is as high as its content.
     */
    public boolean fullScreen = false;
    @Nullable
    public WebView webView;
    /**
     * The query last given to {@link #loadContent(String, boolean)}, appended to {@link #url}.
     */
    @Nullable
    public String query;

    public BaseFragment2(@Nullable BaseFragment callerScreen, String url, String title, boolean refreshable) {
        this(callerScreen, url, title, refreshable, true);
    }

    public BaseFragment2(@Nullable BaseFragment callerScreen, String url, String title, boolean refreshable, boolean javaScriptEnabled) {
        super();
        this.callerScreen = callerScreen;
        this.url = url;
        this.refreshable = refreshable;
        this.javaScriptEnabled = javaScriptEnabled;
        setTitle2(title);
        if (callerScreen != null) {
            pendingNavigation = this::navigateBack;
        }
        if (refreshable) {
            addMenuAction(new RefreshMenuAction(0, this::onReload));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (webView == null) {
            webView = new WebView(inflater.getContext());
            webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return handleUri(request.getUrl().toString());
                }
            });
            webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            webView.loadUrl(getContentUrl());
        } else if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onScreenShown();
    }

    /**
     * Called each time the screen comes to the front.
     */
    public void onScreenShown() {
    }

    /**
     * The refresh action: loads the page again.
     */
    public void onReload() {
        WebView view = webView;
        if (view != null) {
            view.post(view::reload);
        }
    }

    /**
     * Loads the page with the given query (null for none). Without force, the page is loaded only
     * when the query changed. May be called from any thread.
     */
    public void loadContent(@Nullable String query, boolean force) {
        boolean changed = query == null ? this.query != null : !query.equals(this.query);
        this.query = query;
        WebView view = webView;
        if (view != null && (force || changed)) {
            String contentUrl = getContentUrl();
            view.post(() -> view.loadUrl(contentUrl));
        }
    }

    public final String getContentUrl() {
        if (query == null || url == null) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * Returns true when the screen handled the link itself, so the web view does not load it.
     */
    public boolean handleUri(String url) {
        return false;
    }

    /**
     * Goes back to the screen that opened this one.
     */
    public void navigateBack() {
        if (callerScreen != null) {
            getNavigator().swapPages(callerScreen, null, 9);
        }
    }

    @Override
    public boolean handleBackPress() {
        WebView view = webView;
        if (view != null && view.canGoBack()) {
            view.goBack();
            return true;
        }
        return super.handleBackPress();
    }
}
