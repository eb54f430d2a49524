/*
 * Opens a location chooser over the fragment for picking the station, with request code 100 and no
 * map.
 */
package app.garbenix;

import android.view.View;

import app.main.AppConfig;
import app.settings.LocationChooser;

import de.talnolor.common.R;

public class StationSearchClickListener implements View.OnClickListener {

	public final WellaLinFragment wellaLinFragment;

	public StationSearchClickListener(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onClick(View v) {
		// Show location chooser
		LocationChooser.Builder builder = new LocationChooser.Builder(wellaLinFragment.getContext(), wellaLinFragment,
				wellaLinFragment.locationInput);
		builder.options.requestCode = 100;
		// With multi-departure enabled, the chooser allows several stations and uses the
		// multi-departure hint; otherwise it uses single selection and the plain station hint.
		builder.options.singleSelection = !AppConfig.sharedInstance.isMultiDepartureEnabled();
		builder.options.showMap = false;
		// Prefills the chooser with the current station's name, or leaves it null when no location
		// is set.
		builder.options.initialText = wellaLinFragment.getRequestParams().location != null ? wellaLinFragment.getRequestParams().location.getName() : null;
		builder.options.hint = wellaLinFragment.getContext().getString(
				AppConfig.sharedInstance.isMultiDepartureEnabled() ? R.string.haf_hint_station_multi_departure : R.string.haf_hint_station);
		LocationChooser locationChooser = builder.build();
		// The title always uses the plain station hint string, even in multi-departure mode.
		locationChooser.setTitle2(wellaLinFragment.getContext().getString(R.string.haf_hint_station));
		wellaLinFragment.getNavigator().swapPages(locationChooser, wellaLinFragment, 7);
	}
}
