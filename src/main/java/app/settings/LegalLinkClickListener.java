/*
 * Opens a dialog with the app's legal notice each time the view is tapped, using the context held
 * by the given AppInfo.
 */
package app.settings;

import android.app.AlertDialog;
import android.view.View;

import app.settings.info.AppInfo;
import de.talnolor.common.R;

/**
 * Shows the legal notice of the app in a dialog.
 */
public class LegalLinkClickListener implements View.OnClickListener {

    public final AppInfo appInfo;

    public LegalLinkClickListener(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        // A null button listener makes OK only close the dialog.
        new AlertDialog.Builder(appInfo.context)
                .setTitle(R.string.haf_info_legal)
                .setMessage(R.string.haf_info_legal_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
