/*
 * Loads the style map on the first getInstance call and keeps it for the process. The call is
 * synchronized, so concurrent first calls read the file only once. Later calls ignore their
 * context and return the same instance. Its map is empty when the resource is absent or cannot be
 * read.
 */
package app.core.base.resources.styles;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.data.model.style.IconStyle;

/**
 * The named icon styles of the app (for example "LineInfo" or "ConnectionOverviewHeader"), read
 * once from res/raw/haf_icon_styles.json, an object of style name to icon style.
 */
public class IconStyles {
    private static IconStyles instance;

    public final Map<String, IconStyle> styles;

    private IconStyles(Map<String, IconStyle> styles) {
        this.styles = styles;
    }

    public static synchronized IconStyles getInstance(Context context) {
        if (instance == null) {
            Map<String, IconStyle> styles = new HashMap<>();
            // Falls back to the given context when it has no application context.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            int id = app.getResources().getIdentifier("haf_icon_styles", "raw", app.getPackageName());
            if (id != 0) {
                try (Reader reader = new InputStreamReader(app.getResources().openRawResource(id), StandardCharsets.UTF_8)) {
                    // The TypeToken keeps the map's generic types, so Gson builds IconStyle values
                    // rather than plain maps.
                    Map<String, IconStyle> read = new Gson().fromJson(reader, new TypeToken<Map<String, IconStyle>>() {}.getType());
                    if (read != null) {
                        styles.putAll(read);
                    }
                } catch (java.io.IOException ignored) {
                    // No styles: every lookup answers null.
                }
            }
            // Set even when the map is empty, so a missing file is not looked up again.
            instance = new IconStyles(styles);
        }
        return instance;
    }
}
