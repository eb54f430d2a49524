package app.garbenix;

import android.view.View;

import app.connection.display.BackgroundExecutor;
import app.connection.display.LocationTask;

public class StartLoadClickListener implements View.OnClickListener {

	public final WellaLinFragment wellaLinFragment;

	public StartLoadClickListener(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onClick(View v) {
		LocationTask listLoader = new LocationTask(wellaLinFragment.getActivity(), wellaLinFragment, null,
				new WellaLinFragment.ListLoaderFactory(wellaLinFragment.locationInput, wellaLinFragment.locateButton,
						wellaLinFragment.getContext().getApplicationContext()), 0);
		// Runs silently, with no dialogs, so a lookup does not interrupt the screen.
		listLoader.showErrors = false;
		listLoader.showProgress = false;
		BackgroundExecutor.EXECUTOR.execute(listLoader);
		// Disabled right after the lookup starts, so repeated taps cannot queue further lookups.
		wellaLinFragment.locateButton.setEnabled(false);
	}
}
