/*
 * Shows one tariff product at the top and a web page for its ticket below it, with a progress bar
 * that tracks the page load. The constructor stores the URL, the product and an optional click
 * listener, and records navigation to the parent fragment as a pending action. onCreateView builds
 * the view only on its first call and returns the cached root after that, so the page is loaded
 * once per fragment instance.
 */
package app.tariff;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.connection.display.ViewUtils;
import app.core.webview.client.BaseWebViewClient;

import de.talnolor.android.R;
import de.talnolor.tariff.TariffEntryView;

public class TariffTicketFragment extends LiveDataFragment {
    public TariffEntryView.OnTariffClickListener clickListener;
    public ViewGroup rootView;
    public String url;
    public TariffBuilder.TariffProduct tariffDefinition;
    public ProgressBar progressBar;

    public TariffTicketFragment(@NonNull BaseFragment parent, @NonNull String url, @NonNull TariffBuilder.TariffProduct tariffDefinition, @Nullable TariffEntryView.OnTariffClickListener clickListener) {
        this.url = url;
        this.tariffDefinition = tariffDefinition;
        this.clickListener = clickListener;
        // pendingNavigation is inherited; the lambda captures parent, so navigateTo is stored for
        // later instead of being run during construction.
        pendingNavigation = () -> navigateTo(parent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reusing rootView keeps the WebView and its loaded page when the fragment's view is
        // recreated.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_ticket_webview, container, false);
            TariffEntryView tariffEntryView = rootView.findViewById(R.id.tariffentry_ticket_info);
            WebView webView = rootView.findViewById(R.id.webview_ticket_info);
            progressBar = rootView.findViewById(R.id.progress_ticket_info);

            if (tariffEntryView != null) {
                tariffEntryView.setTariffDefinition(tariffDefinition, false);

                if (clickListener != null) {
                    tariffEntryView.setTariffClickListener(clickListener);
                }
            }

            if (webView != null) {
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                // Returning false keeps URL loads inside this WebView; this client is replaced
                // right after loadUrl, so BaseWebViewClient is the one in place from then on.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                // The chrome client is set before loadUrl so that progress callbacks for the first
                // load drive the progress bar.
                webView.setWebChromeClient(new TicketChromeClient());
                webView.loadUrl(url);
                webView.setWebViewClient(new BaseWebViewClient(requireContext()));
            }
        }
        return rootView;
    }

    public class TicketChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress runs from 0 to 100: the bar is visible for any value below 100, and
            // View.GONE is passed once it reaches 100.
            ViewUtils.setVisibilityOrDefault(progressBar, progress != 100, View.GONE);
        }
    }
}
