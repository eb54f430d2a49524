/*
 * Full-screen web shop for tickets: a JavaScript-enabled WebView loads the configured URL with
 * caching off and exposes a TicketWebBridge carrying the shop context and reconstruction key.
 * Links to the configured host stay in the WebView, while links to other hosts go to an external
 * TicketBrowser, chosen by class name with DefaultTicketBrowser as fallback. While attached, the
 * screen is the host activity's handler for view intents, through which an authorization code from
 * outside reaches the page. Back navigation asks for confirmation when inApp is set.
 */
package app.ticketing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.hci.task.AppUtils;
import app.main.BaseNavigationActivity;
import app.main.IntentHandler;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.core.webview.client.BaseWebViewClient;

import de.talnolor.android.R;

import org.json.JSONObject;

import java.util.List;

public class WebTicketScreen extends BaseFragment implements IntentHandler {

    public String url;
    @Nullable
    public BaseFragment parent;
    public WebView webView;
    public String shopContext;
    public String reconstructionKey;
    public TicketBrowser browser;
    /**
     * When true, leaving asks for confirmation first; when false, back goes straight to parent.
     */
    public boolean inApp;

    public WebTicketScreen(@NonNull final ScreenHost app, @NonNull String url, @NonNull String shopContext, @NonNull String reconstructionKey, @Nullable BaseFragment parent, boolean inApp) {
        super(app);
        this.parent = parent;
        this.url = url;
        this.shopContext = shopContext;
        this.reconstructionKey = reconstructionKey;
        this.inApp = inApp;

        TicketBrowser manager = null;

        // Any failure, whether the class is absent, cannot be created or is not a TicketBrowser,
        // falls back to DefaultTicketBrowser.
        try {
            Class<? extends TicketBrowser> managerClass =
                    (Class<? extends TicketBrowser>)
                            Class.forName("de.talnolor.ticketing.web.ChromeCustomTabsExternalBrowserManager");
            manager = managerClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            manager = new DefaultTicketBrowser();
        }

        browser = manager;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_ticket_web, container, false);

        webView = (WebView)view.findViewById(de.talnolor.common.R.id.ticket_web_content);
        // No cache, so each visit loads the shop from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new TicketWebBridge(requireContext(), appContext, this, shopContext, reconstructionKey), "WebViewTicketing");
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new BaseWebViewClient(getContext()) {

            @Override
            public void onReceivedError(WebView view, int errorCode, String message,
                                        String failingUrl) {
                // Offline devices get the offline text in place of the WebView's own error
                // message.
                if (!AppUtils.isNetworkAvailable(WebTicketScreen.this.getContext())) {
                    message =
                            WebTicketScreen.this.getContext().getString(R.string.haf_error_device_offline);
                }
                String html = "<html><head><title>"
                        + WebTicketScreen.this.getContext().getResources().getString(R.string.haf_error_caption)
                        + "</title></head><body><h4>"
                        + WebTicketScreen.this.getContext().getResources().getString(R.string.haf_error_caption)
                        + "</h4><p>" + message + "</p></body></html>";
                // The generated page replaces the failed content in the same WebView.
                view.loadDataWithBaseURL(null, html, "text/html",
                        "UTF-8", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri requestUri = Uri.parse(url);
                Uri configUri = Uri.parse(WebTicketScreen.this.url);
                String requestHost = requestUri.getHost();
                String configHost = configUri.getHost();

                // A URL without a host stays in the WebView, as does one whose host matches the
                // configured URL's host regardless of case. If the configured URL has no host,
                // every request with a host counts as external.
                if (requestHost == null || requestHost.equalsIgnoreCase(configHost)) {
                    // uri with same host as config
                    return false;
                }
                else {
                    // When the URL cannot be opened, a dialog about the missing browser is shown
                    // instead.
                    if (AppUtils.canOpen(WebTicketScreen.this.getContext(), url)) {
                        browser.openUrl(WebTicketScreen.this.getContext(), url);
                    } else {
                        new AlertDialog.Builder(WebTicketScreen.this.getContext()).setTitle(R.string.haf_error_caption).setMessage(
                                de.talnolor.common.R.string.haf_error_no_browser_installed).setPositiveButton(
                                R.string.haf_ok, null).show();
                    }
                    // true tells the WebView not to load the URL itself, whether or not it was
                    // opened elsewhere.
                    return true;
                }
            }
        });

        webView.loadUrl(url);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        // After the base attach, the screen registers as the host activity's ACTION_VIEW handler
        // and prepares the external browser; onDetach undoes both, and the host must be a
        // BaseNavigationActivity for the cast.
        super.onAttach(context);
        ((BaseNavigationActivity) appContext.getResultHost()).intentHandlers.put(Intent.ACTION_VIEW, this);
        browser.prepare(getContext());
        markMenuDirty();
        // Back navigation either asks first or swaps straight to parent, depending on inApp.
        pendingNavigation = () -> {
            if (inApp) {
                showLeaveDialog();
            } else {
                getNavigator().swapPages(parent, null, 9);
            }
        };
    }

    /**
     * Leaving happens only on Yes; No or cancelling keeps the shop open.
     */
    public final void showLeaveDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(getString(de.talnolor.common.R.string.haf_ticket_leave_dialog_question))
                .setPositiveButton(getString(R.string.haf_yes),
                        (dialog, which) -> getNavigator().swapPages(parent,
                                null, 9))
                .setNegativeButton(getString(R.string.haf_no), null)
                .setCancelable(true)
                .show();
    }

    @Override
    public void onDetach() {
        // The handler entry is removed through the same cast to BaseNavigationActivity, and the
        // browser is released after it.
        super.onDetach();
        ((BaseNavigationActivity) appContext.getResultHost()).intentHandlers.remove(Intent.ACTION_VIEW);
        browser.release(getContext());
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        if (intent.getData() != null) {
            Uri myUri = intent.getData();
            List<String> paths = myUri.getPathSegments();
            // The first path segment is only checked for being present; a URI without path
            // segments or without a code parameter is ignored.
            String path = (paths != null && paths.size() > 0) ? paths.get(0) : null;
            String code = myUri.getQueryParameter("code");
            // Needs webView set by onCreateView and a page that defines setAuthCode; a code abc
            // becomes the script setAuthCode("abc").
            if (code != null && path != null) {
                // the code comes from outside, so it is passed as an escaped string literal
                webView.evaluateJavascript("setAuthCode(" + JSONObject.quote(code) + ")", null);
            }
        }
    }

}
