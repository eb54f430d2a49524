/*
 * Abstract base for the platform implementation, which supplies the location service, platform
 * info, a GPS error string and services version text; its one concrete method resolves strings in
 * a chosen locale.
 */
package platform.location;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.StringRes;

import location.sensor.LocationLoader;

import java.util.Locale;

public abstract class PlatformKit {

    public abstract LocationLoader getLocationService(Context context);
    public abstract PlatformInfo getPlatform();
    public abstract @StringRes int getGpsNotFoundStringRes();
    public abstract String getServicesVersion(Context ctxt);
    public abstract String getServicesVersionPrefix(Context ctxt, boolean isDebug);

    /** resolves a string resource in the current locale, or in English if {@code isDebug} is false */
    public final String getLocalizedString(Context context, @StringRes int resId, boolean isDebug) {
        Locale locale;
        if (isDebug) {
            Resources resources = context.getResources();
            locale = resources.getConfiguration().locale;
        } else {
            locale = Locale.ENGLISH;
        }

        Resources resources2 = context.getResources();
        Configuration configuration = resources2.getConfiguration();
        // A copy of the current configuration is changed, so the app's own resources keep their
        // locale; the string comes from a context built for that copy.
        Configuration c = new Configuration(configuration);
        c.setLocale(locale);

        return context.createConfigurationContext(c).getString(resId);
    }
}
