/*
 * Takes a boolean from an observed source and uses it to set the options toggle and to switch
 * swipe-to-delete on the description view.
 */
package app.garbenix;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.main.AppConfig;

public class SwipeOptionObserver implements Observer {

	public final WellaLinFragment wellaLinFragment;

	public SwipeOptionObserver(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onChanged(@Nullable Object o) {
		// A null value counts as false.
		boolean changeState = (o != null) && (boolean) o;
		if (wellaLinFragment.optionsToggle != null) {
			wellaLinFragment.optionsToggle.setChecked(changeState);
		}
		if (wellaLinFragment.optionDescriptionView != null) {
			// Swipe is enabled only when the value is true and the REQUEST_OPTION_SWIPE_TO_DELETE
			// setting, which defaults to false, is on.
			wellaLinFragment.optionDescriptionView.setSwipeEnabled(
					changeState && AppConfig.sharedInstance.settings.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false));
		}
	}
}
