/*
 * Chooses the app locale by matching the user's preferred locales against the LANGS setting and
 * makes it the JVM default. When it differs from the context's current locale, the shared
 * resources are updated and a LocalizedContext carrying the new configuration is returned.
 */
package app.main;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.os.LocaleListCompat;

import de.talnolor.app.MainConfig;

import app.hci.task.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class LocaleHelper {
    public static final Context wrapWithLocale(Context c) {
        List langList = Arrays.asList(MainConfig.instance2.settings.getStringArray("LANGS", ""));
        String[] supportedLangs = (String[]) langList.toArray(new String[langList.size()]);
        Locale resultLocale = AppUtils.preferredLocales.getFirstMatch(supportedLangs);
        // fall back to any available locale if English is matched but not supported
        if (!langList.contains("en") && resultLocale != null && resultLocale.getLanguage().equals("en")) {
            resultLocale = LocaleListCompat.create(Locale.getAvailableLocales()).getFirstMatch(supportedLangs);
        }
        Locale.setDefault(resultLocale);
        Resources resources = c.getResources();
        Locale currentLocale;
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration configuration = resources.getConfiguration();
            currentLocale = configuration.getLocales().get(0);
        } else {
            currentLocale = resources.getConfiguration().locale;
        }
        // An unchanged locale returns the original context, so no wrapper is created.
        if (Objects.equals(currentLocale, resultLocale)) {
            return c;
        }
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(resultLocale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return new LocalizedContext(c, config, c);
    }
}
