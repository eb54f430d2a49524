/*
 * Holds tariff filter groups as a list of lists and opens the stream they are read from.
 */
package de.talnolor.tariff.filters.config;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.proguard.KeepFields;

import java.io.InputStream;
import java.util.List;

@KeepFields
public class TariffFilterConfig {

    public static String assetTestFileName;

    public List<List<TariffFilter>> filters;

    public static InputStream openFilterStream(Context context) {
        // A non-null static name switches every later call to the classpath asset instead of the
        // raw resource.
        if (assetTestFileName == null) {
            return context.getResources().openRawResource(R.raw.haf_tariff_filters);
        } else {
            return TariffFilterConfig.class.getClassLoader().getResourceAsStream("assets/" + assetTestFileName);
        }
    }
}
