/*
 * Dialog button handler for PermissionPage that opens the app's system settings with the page's
 * context, whichever button was pressed.
 */
package app.calrotro.onboarding;

import android.content.DialogInterface;

import app.hci.task.AppUtils;

public class SettingsClickListener implements DialogInterface.OnClickListener {
    public final PermissionPage page;

    public SettingsClickListener(PermissionPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(page.context);
    }
}
