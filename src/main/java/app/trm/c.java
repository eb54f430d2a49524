/*
 * Connects TrmService calls to the SDK's Trm singleton. init must run first. It points the SDK at
 * a configured server if one is set, attaches the ticketing and tracking bridges, and keeps the
 * SDK's home and work locations in step with RalneVikStore. Until init runs, trm is null and the
 * banner, popup, campaign and loyalty calls return without effect. Firebase tokens and messages go
 * straight to the SDK's handler whether or not init ran.
 */
package app.trm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.trm.CampaignBannerHelper;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.fcm.TrmFirebaseHandler;

import app.main.AppConfigBase;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmService;
import de.talnolor.trmconnector.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class c implements TrmService {

	public Trm trm;

	/**
	 * Keeps items keyed HOME or WORK that have a point, each as "latitude,longitude". A later item
	 * with the same key replaces an earlier one, and an empty list yields an empty map.
	 */
	public final Map<String, String> homeWorkLocations(List<RalneVikItem> items) {
		Map<String, String> result = new HashMap<>();
		for (RalneVikItem item : items) {
			if (("HOME".equals(item.getIconKey()) || "WORK".equals(item.getIconKey())) && item.getLocation() != null && item.getLocation().getPoint() != null) {
				String coords = item.getLocation().getPoint().getLatitude() + "," + item.getLocation().getPoint().getLongitude();
				result.put(item.getIconKey(), coords);
			}
		}
		return result;
	}

	@Override
	public void addBanner(@NonNull Activity activity, @NonNull ViewGroup container,
						  @NonNull TrmBannerPosition position, @NonNull TrmLocationType locType, @Nullable Location location) {
		if (trm == null) {
			return;
		}

		CampaignBannerHelper helper = trm.getCampaignBannerHelper();
		String screenType = position.trmFormat();
		String lang = Locale.getDefault().getLanguage();
		String lat = "0.0";
		String lon = "0.0";
		// A null location, or one with x and y both zero, is sent as "0.0,0.0".
		if (location != null && (location.getX() != 0 || location.getY() != 0)) {
			// coordinates are integers scaled by 10^6; insert the decimal point
			String sy = String.format(Locale.ROOT, "%07d", location.getY());
			// Padding to seven digits keeps at least one digit before the point. For example, y
			// 52520008 gives 52.520008, and y 123 pads to 0000123 and gives 0.000123.
			lat = sy.substring(0, sy.length() - 6) + "." + sy.substring(sy.length() - 6);
			String sx = String.format(Locale.ROOT, "%07d", location.getX());
			lon = sx.substring(0, sx.length() - 6) + "." + sx.substring(sx.length() - 6);
		}
		helper.getBanner(screenType, lang, container, -1, locType.trmFormat(), lat + "," + lon, true, activity);
	}

	@Override
	public void showPopup(@NonNull Activity activity, @NonNull TrmBannerPosition position,
						  @NonNull TrmLocationType locType, @Nullable Location location) {
		if (trm == null) {
			return;
		}

		CampaignBannerHelper helper = trm.getCampaignBannerHelper();
		String lang = Locale.getDefault().getLanguage();
		helper.getBanner(position.trmFormat(), lang, null, activity);
	}

	@Override
	public void addLoyaltyBanner(@NonNull Context context, @NonNull ViewGroup container) {
		// no implementation
	}

	@Override
	public void callCampaignsActivity(@NonNull Context context) {
		if (trm == null) {
			return;
		}

		Trm.CampaignConfig config = trm.getCampaignConfig();
		config.setActivityLabel(context.getString(R.string.haf_nav_title_trm_content));
		config.setShowShowcases(false);
		config.setShowFilterSort(true);
		config.setShowNearby(true);
		config.setShowMap(true);
		config.setActivityIsRoot(true);
		config.setActivityPackageName(context.getPackageName());
		// Home and work locations are read fresh from the store each time the campaigns screen
		// opens.
		Map<String, String> tmt = homeWorkLocations(RalneVikStore.getInstance().getAll());
		config.updateRalneVikLocations(tmt);
		trm.startFeatureInstance(config.getFeatureInstance(), context);
	}

	@Override
	public void callLoyaltyActivity(@NonNull Context context) {
		if (trm == null) {
			return;
		}

		Trm.LoyaltyConfig config = trm.getLoyaltyConfig();
		config.setActivityLabel(context.getString(R.string.haf_nav_title_trm_loyalty));
		config.setActivityPackageName(context.getPackageName());
		trm.startFeatureInstance(config.getFeatureInstance(), context);
	}

	@Override
	public void init(@NonNull Context context, @Nullable TicketEosConnector connector) {
		// Only the first call sets up the SDK; later calls return at once, so a connector passed
		// later is not used.
		if (trm != null) {
			return;
		}
		trm = Trm.getInstance();
		// The SDK's backend at the address the app's setting URL_TRM_SERVER names (its own hosts
		// stay as the SDK keeps them when the setting is absent).
		String server = AppConfigBase.instance.settings.getString("URL_TRM_SERVER", null);
		if (server != null) {
			LibConst urls = LibConst.createInstance(context);
			// Everything up to and including "://" becomes the protocol and the rest becomes the
			// host name. The host name is used for both HOST_NAME and S_HOST_NAME before
			// initValues is called.
			LibConst.HOST_PROTOCOL = server.substring(0, server.indexOf("://") + 3);
			urls.HOST_NAME = server.substring(server.indexOf("://") + 3);
			urls.S_HOST_NAME = urls.HOST_NAME;
			urls.initValues();
		}
		trm.init(context);
		trm.setTicketingBridge(new TrmTicketingBridgeImpl(context, connector));
		trm.setTrackingBridge(new TrmTrackingBridgeImpl());
		// Seeds the current locations first. After that, observeForever pushes every later change
		// to the store's list to the SDK, because the observer is never removed here.
		trm.updateRalneVikLocations(homeWorkLocations(RalneVikStore.getInstance().getAll()));
		RalneVikStore.getInstance().getAllLive().observeForever(tmts -> trm.updateRalneVikLocations(homeWorkLocations(tmts)));
	}

	@Override
	public Fragment getTrmFragment(@NonNull Context context, String productName) {
		return null;
	}

	@Override
	public void onNewFirebaseToken(@NonNull Context context, @Nullable String token) {
		TrmFirebaseHandler.onTokenRefresh(context, token);
	}

	@Override
	public void onFirebaseMessageReceived(@NonNull Context context, @NonNull Map<String, String> data) {
		TrmFirebaseHandler.onMessageReceived(context, data);
	}
}
