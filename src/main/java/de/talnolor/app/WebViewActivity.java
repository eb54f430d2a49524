/*
 * Shows a web page inside the app. It starts from an intent whose data URI uses the app's
 * inter-app scheme with host "webview" and carries the page address in a "url" query parameter.
 * Only http and https addresses are loaded; anything else shows a toast and closes the activity.
 * onCreate sets up the toolbar and web view, then registers with the shared location provider, and
 * onDestroy unregisters using registrationId. Activity and permission results are passed on to
 * every listener in the two public lists.
 */
package de.talnolor.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.location.service.LocationProvider;
import app.main.ActivityResultListener;
import app.main.AppConfig;
import app.core.main.StationTableFragment;
import app.main.permission.PermissionResultListener;
import app.core.ui.WebChromeHandler;
import app.hci.task.AppUtils;
import app.core.webview.client.BaseWebViewClient;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for displaying a WebView
 */
public class WebViewActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public WebView webView;

    public ProgressBar progressBar;

    public int registrationId;

    public final List<ActivityResultListener> activityResultListeners = new ArrayList<>();

    public final List<PermissionResultListener> permissionResultListeners = new ArrayList<>();

    public static boolean isInterAppWebViewUri(Context context, Uri uri) {
        // A null URI gives false instead of throwing, so onCreate can pass the intent data
        // straight in.
        return uri != null
                && context.getString(R.string.haf_inter_app_scheme).equals(uri.getScheme())
                && "webview".equals(uri.getHost());
    }

    @Nullable
    public final String getIntentTitle() {
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            // A missing or empty "title" extra gives null, so the toolbar keeps its default title.
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }

        return null;
    }

    public final void showErrorAndFinish(@StringRes int errorMessage) {
        // Returns right after finish() is requested, so code after a call in onCreate still runs,
        // including the location registration.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then each listener gets it in the order it was
        // added.
        for (ActivityResultListener listener : activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize the activity
        setContentView(R.layout.haf_activity_webview);
        progressBar = findViewById(de.talnolor.common.R.id.progress_webview);

        // initialize the toolbar
        toolbar = findViewById(de.talnolor.common.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.haf_action_clear);
        toolbar.setNavigationContentDescription(de.talnolor.common.R.string.haf_descr_close_action);

        String intentTitle = getIntentTitle();
        if (intentTitle != null && toolbar != null) {
            toolbar.setTitle(intentTitle);
        }
        setSupportActionBar(toolbar);

        webView = findViewById(de.talnolor.common.R.id.webview);
        webView.setWebChromeClient(new WebChromeHandler(new StationTableFragment(WebViewActivity.this)));
        webView.setWebViewClient(new BaseWebViewClient(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // The user agent is replaced only when WEBVIEW_SET_USER_AGENT is true; by default the
        // WebView keeps its own.
        if (AppConfig.sharedInstance.settings.getBoolean("WEBVIEW_SET_USER_AGENT", false)) {
            settings.setUserAgentString(AppUtils.getUserAgent(this));
        }

        // Compatibility mode lets an https page load some http sub-resources, as the WebView
        // decides.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // verify the intent data
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (isInterAppWebViewUri(this, data)) {
                // load the URL
                String url = data.getQueryParameter("url");
                // Example: a url of "mailto:x" has scheme "mailto" and shows the invalid-URL
                // error; a missing parameter gives a null scheme and the same error.
                String scheme = url != null ? Uri.parse(url).getScheme() : null;
                if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                    webView.loadUrl(url);
                } else {
                    showErrorAndFinish(de.talnolor.common.R.string.haf_error_url_invalid);
                }
            } else {
                showErrorAndFinish(de.talnolor.common.R.string.haf_error_url_invalid);
            }
        } else {
            showErrorAndFinish(de.talnolor.common.R.string.haf_error_url_missing);
        }

        // The returned id is kept so onDestroy can unregister this exact registration.
        registrationId = LocationProvider.getInstance(this).register();

        // Phones are locked to portrait; tablets keep whatever orientation the system chooses.
        if (!AppUtils.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationProvider.getInstance(this).unregister(registrationId);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's close icon arrives as the home item and closes the activity at once,
        // skipping the page history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each listener gets the result after the base class, in list order.
        for (PermissionResultListener listener : permissionResultListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
