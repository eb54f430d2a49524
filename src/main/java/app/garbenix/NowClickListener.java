/*
 * Handles the "now" button. It logs a tracking event, clears the suggestion popup's selection, may
 * switch the request time to departure, and then closes the popup.
 */
package app.garbenix;

import android.view.View;

import app.main.AppConfig;

import de.talnolor.tracking.Webbug;

public class NowClickListener implements View.OnClickListener {

	public final WellaLinFragment wellaLinFragment;

	public NowClickListener(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onClick(View view) {
		Webbug.trackEvent("wellalin-now-pressed");
		if (wellaLinFragment.suggestionPopup != null) {
			wellaLinFragment.suggestionPopup.select(null);
		}

		// The setting defaults to true, so unless it is set to false, pressing now also sets
		// departure mode.
		if (AppConfig.sharedInstance.settings.getBoolean("REQUEST_NOW_ENABLES_DEPARTURE", true)) {
			wellaLinFragment.requestTimeModel.setDeparture(true);
		}

		// Close suggestions popup
		if (wellaLinFragment.suggestionPopup != null) {
			wellaLinFragment.suggestionPopup.dismiss();
		}
	}
}
