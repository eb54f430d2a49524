/*
 * Implements every TrmService call as a do-nothing. TrmManager uses it when loading class c by
 * name fails. In that case no banners, popups, campaign or loyalty screens appear, and Firebase
 * tokens and messages are dropped.
 */
package app.trm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmService;

import java.util.Map;

public class NoopTrmService implements TrmService {

	@Override
	public void onNewFirebaseToken(@NonNull Context context, @Nullable String token) {
		// no implementation
	}

	@Override
	public void onFirebaseMessageReceived(@NonNull Context context, @NonNull Map<String, String> data) {
		// no implementation
	}

	@Override
	public void addBanner(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull TrmBannerPosition position,
						  @NonNull TrmLocationType locType, @Nullable Location location) {
		// no implementation
	}

	@Override
	public void showPopup(@NonNull Activity activity, @NonNull TrmBannerPosition position,
						  @NonNull TrmLocationType locType, @Nullable Location location) {
		// no implementation
	}

	@Override
	public void addLoyaltyBanner(@NonNull Context context, @NonNull ViewGroup container) {
		// no implementation
	}

	/**
	 * There is nothing to set up, so no ticketing bridge is created from the connector passed in.
	 */
	@Override
	public void init(@NonNull Context app, @Nullable TicketEosConnector connector) {
		// no implementation
	}

	@Override
	public Fragment getTrmFragment(@NonNull Context context, String productName) {
		// With no SDK there is no fragment to give, so callers receive null here and must handle
		// it.
		return null;
	}

	@Override
	public void callCampaignsActivity(@NonNull Context context) {
		// no implementation
	}

	@Override
	public void callLoyaltyActivity(@NonNull Context context) {
		// no implementation
	}
}
