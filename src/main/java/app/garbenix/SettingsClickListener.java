/*
 * Opens the app settings for the fragment's context; the location-permission snackbar uses it as
 * its action.
 */
package app.garbenix;

import android.view.View;

import app.hci.task.AppUtils;

public class SettingsClickListener implements View.OnClickListener {

	public final WellaLinFragment wellaLinFragment;

	public SettingsClickListener(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onClick(View v) {
		AppUtils.openAppSettings(wellaLinFragment.getContext());
	}
}
