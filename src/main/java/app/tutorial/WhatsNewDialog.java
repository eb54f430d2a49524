/*
 * Builds, but does not show, a dialog holding a WebView that loads the configured what's-new page.
 * Phones get a full-screen theme and tablets the default one. The web client closes the dialog
 * when the page asks to skip, so callers show and dismiss it through the dialog field.
 */
package app.tutorial;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.main.AppConfig;
import app.hci.task.AppUtils;
import app.util.HafasUtils;

import de.talnolor.android.R;

public class WhatsNewDialog {

    public final Context context;
    public AlertDialog dialog;

    public WhatsNewDialog(@NonNull Activity activity) {
        context = activity;

        AlertDialog.Builder builder;
        if (!AppUtils.isTablet) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        } else {
            builder = new AlertDialog.Builder(activity);
        }

        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_dialog_whats_new, null);
        WebView webView = (WebView) view.findViewById(de.talnolor.common.R.id.webview_whats_new);
        // Dark mode is set up before the client and settings are applied and the page is loaded.
        HafasUtils.setupDarkMode(webView);

        webView.setWebViewClient(new WhatsNewWebViewClient(this, context));
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is enabled for the page content.
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(AppConfig.sharedInstance.getWhatsNewUrl());

        // The dialog is assigned only here, after the load has started; the web client reaches it
        // through this field.
        dialog = builder.setView(view).create();
    }
}
