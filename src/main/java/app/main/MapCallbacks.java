package app.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.hint.AbstractHintLayer;
import app.map.view.MapHighlightParams;
import app.ui.BaseFragment;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.screen.BasicMapScreen;

/**
 * Callbacks for the interaction with the map screen.
 */
public interface MapCallbacks {
	/**
	 * @return true if the map is visible
	 */
	boolean isMapVisible();

	void onMapReady();

	void onLocationChanged(MapHighlightParams mapRequestParams);

	boolean setMapEnabled(boolean allowed);

	/**
	 * Returns the screen instance for the embedded map
	 * @return internal map page, or null if none
	 */
	@Nullable BasicMapScreen getMapScreen();

	/**
	 * The layer must be non-null; the flag is passed through as given.
	 */
	void showItem(@NonNull AbstractHintLayer layer, boolean b);

	/**
	 * Receives the page that has become current.
	 */
	void onPageChanged(BaseFragment page);

	void centerOn(GeoPoint gp);

	/**
	 * @param mapScreen BasicMapScreen to use for this instance, may be null
	 */
	void setMapScreen(@Nullable BasicMapScreen mapScreen);

	/**
	 * Gives the tablet map side the first chance at a back press.
	 * @return true if back was consumed
	 */
	boolean handleBack(boolean fromUser);

	/**
	 * Draws the map's data anew, e.g. after the shown location or its products changed.
	 */
	void refresh();

	/**
	 * Shows the page on the map side (a network map over the list of maps).
	 */
	void pushScreen(BaseFragment page);

	/**
	 * Shows or hides the map.
	 */
	void setMapVisible(boolean visible);
}
