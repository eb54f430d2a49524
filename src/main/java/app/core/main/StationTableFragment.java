package app.core.main;

import android.view.View;

import de.talnolor.app.WebViewActivity;

/**
 * Shows a web view activity's page loading progress in its progress bar.
 */
public class StationTableFragment {

    public final WebViewActivity activity;

    public StationTableFragment(WebViewActivity activity) {
        this.activity = activity;
    }

    public void setProgress(int progress) {
        activity.progressBar.setProgress(progress);
        activity.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }
}
