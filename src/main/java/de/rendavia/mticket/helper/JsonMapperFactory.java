package de.rendavia.mticket.helper;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Maps between the shop's names and the app's resources: the language tag requests are made in,
 * and resource ids by name.
 */
public final class JsonMapperFactory {

    private JsonMapperFactory() {
    }

    /**
     * The locale of the app's resources.
     */
    public static Locale getLocaleTag(Resources resources) {
        return resources.getConfiguration().getLocales().get(0);
    }

    /**
     * The id of the app resource of that name and type, 0 when there is none.
     */
    public static int getResourceId(Resources resources, String name, String type) {
        if (name == null) {
            return 0;
        }
        return resources.getIdentifier(name, type, "de.talnolor.android");
    }
}
