/*
 * Picks the TrmService once, when the class loads, and decides on each screen change whether to
 * request banners and a popup again. showScreen always makes both containers visible.
 * hideContainers and resetContainers hide them again. The static fields currentScreen and
 * lastPoint carry this state from one call to the next.
 */
package app.trm;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmService;

public final class TrmManager {

	public static TrmScreen currentScreen;
	public static GeoPoint lastPoint;
	public static TrmService service;
	static {
		try {
			Class<?> cls = Class.forName("app.trm.c");
			service = (TrmService) cls.newInstance();
		} catch (Exception e) {
			service = new NoopTrmService();
		}
	}

	@UiThread
	public static void hideContainers(@NonNull Activity activity, @NonNull TrmScreenState state) {
		if (state.screen != currentScreen) {
			// another screen is shown by now
			return;
		}

		activity.findViewById(R.id.trm_main_container_top).setVisibility(View.GONE);
		activity.findViewById(R.id.trm_main_container_bottom).setVisibility(View.GONE);
	}

	public static void resetContainers(@NonNull Activity activity) {
		// Clearing currentScreen makes the next showScreen reload the banners even when it is the
		// same screen as before.
		currentScreen = null;

		// the views may not exist yet, so check them here
		View top = activity.findViewById(R.id.trm_main_container_top);
		if (top != null) {
			top.setVisibility(View.GONE);
		}
		View bottom = activity.findViewById(R.id.trm_main_container_bottom);
		if (bottom != null) {
			bottom.setVisibility(View.GONE);
		}
	}

	@UiThread
	public static void showScreen(@NonNull Activity activity, @NonNull TrmScreenState state) {
		boolean showBanners = false;
		if (state.screen != currentScreen) {
			showBanners = true;
		} else if (state.screen == TrmScreen.CONNECTION_OVERVIEW) {
			// On the connection overview the banners follow the location. The same screen with a
			// new point reloads them, while a null location or an unchanged point keeps the
			// current ones.
			showBanners = (state.location != null) && !state.location.getPoint().equals(lastPoint);
		}

		if (showBanners) {
			currentScreen = state.screen;
			if (currentScreen == TrmScreen.CONNECTION_OVERVIEW && state.location != null) {
				lastPoint = state.location.getPoint();
			}
			String screenName = currentScreen.toString();
			TrmLocationType locType = state.locationType;
			Location location = state.location;
			// Positions are looked up by name, so HOME gives HOME_TOP, HOME_BOTTOM and HOME_POP.
			// valueOf must find all three for every screen passed in.
			service.addBanner(activity, activity.findViewById(R.id.trm_main_banner_placeholder_top), TrmBannerPosition.valueOf(screenName + "_TOP"), locType, location);
			service.addBanner(activity, activity.findViewById(R.id.trm_main_banner_placeholder_bottom), TrmBannerPosition.valueOf(screenName + "_BOTTOM"), locType, location);
			service.showPopup(activity, TrmBannerPosition.valueOf(screenName + "_POP"), locType, location);
		}

		activity.findViewById(R.id.trm_main_container_top).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.trm_main_container_bottom).setVisibility(View.VISIBLE);
	}
}
