/*
 * Forwards SDK tracking calls to Webbug under the "trm" category. Events become one dash-joined
 * name, interactions and outlinks send their values as info entries, and screens report
 * bvScreenName.
 */
package app.trm;

import android.app.Activity;

import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import de.talnolor.tracking.Webbug;

import java.util.HashMap;
import java.util.Map;

public class TrmTrackingBridgeImpl implements TrmTrackingBridge {
	@Override
	public void trackEvent(String category, String action, String label, Map<String, String> params, Activity activity) {
		Map<String, String> info = new HashMap<>();

		StringBuilder name = new StringBuilder();
		// Null parts are skipped, so no stray dashes appear. Category "banner", action null and
		// label "click" give "banner-click"; if all three are null the name is empty.
		for (String value : new String[]{category, action, label}) {
			if (value == null) {
				continue;
			}
			if (name.length() > 0) {
				name.append("-");
			}
			name.append(value);
		}

		Webbug.trackExternalEvent("trm", name.toString(), info);
	}

	@Override
	public void trackInteraction(String name, String interaction, Map<String, String> params, Activity activity) {
		Map<String, String> info = new HashMap<>();

		// Keys are added only for non-null values, so an absent value is left out rather than sent
		// as null.
		if (name != null) {
			info.put("name", name);
		}
		if (interaction != null) {
			info.put("interaction", interaction);
		}
		Webbug.trackExternalEvent("trm", "interaction", info);
	}

	@Override
	public void trackOutlink(String url, Map<String, String> params, Activity activity) {
		Map<String, String> info = new HashMap<>();
		if (url != null) {
			info.put("url", url);
		}
		Webbug.trackExternalEvent("trm", "outlink", info);
	}

	@Override
	public void trackScreen(String screenName, String bvScreenName, Map<String, String> params, Activity activity) {
		Webbug.trackExternalScreen(activity, "trm", bvScreenName, new HashMap<>());
	}
}
