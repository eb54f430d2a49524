package de.talnolor.trm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.ticketing.TicketEosConnector;

import java.util.Map;

/**
 * The app's connection to the marketing SDK: banners and popups per screen, the campaign and
 * loyalty screens, and the push token and messages meant for the SDK.
 */
public interface TrmService {

	void onNewFirebaseToken(@NonNull Context context, @Nullable String token);

	void onFirebaseMessageReceived(@NonNull Context context, @NonNull Map<String, String> data);

	void addBanner(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull TrmBannerPosition position,
				   @NonNull TrmLocationType locType, @Nullable Location location);

	void showPopup(@NonNull Activity activity, @NonNull TrmBannerPosition position,
				   @NonNull TrmLocationType locType, @Nullable Location location);

	void addLoyaltyBanner(@NonNull Context context, @NonNull ViewGroup container);

	void init(@NonNull Context app, @Nullable TicketEosConnector connector);

	Fragment getTrmFragment(@NonNull Context context, String productName);

	void callCampaignsActivity(@NonNull Context context);

	void callLoyaltyActivity(@NonNull Context context);
}
