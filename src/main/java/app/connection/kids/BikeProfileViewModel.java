/*
 * Builds a bike height profile URL for the held section: the section's note is URL-encoded as
 * UTF-8 and put in place of the {{GIS-Context}} placeholder in a template read from the app
 * settings. It returns null when the note is empty or encoding fails.
 */
package app.connection.kids;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import app.data.model.JourneySection;
import app.data.model.TypedSection;
import app.main.AppConfig;

import java.net.URLEncoder;

public class BikeProfileViewModel extends ViewModel {

	public final JourneySection trip;

	public BikeProfileViewModel(@NonNull JourneySection trip) {
		this.trip = trip;
	}

	@Nullable
	public String getBikeProfileUrl() {
		String gisContext = ((TypedSection) trip).getNote();
		if (TextUtils.isEmpty(gisContext)) {
			return null;
		}

		try {
			// Encoding keeps spaces and reserved characters in the note from breaking the URL; for
			// example, a space becomes '+'.
			gisContext = URLEncoder.encode(gisContext, "UTF-8");
		} catch (Exception e) {
			return null;
		}

		// retrieve the url template
		return AppConfig.sharedInstance.settings.getString("BIKE_PROFILE_HEIGHT_URL", "").replace("{{GIS-Context}}", gisContext);
	}


}
