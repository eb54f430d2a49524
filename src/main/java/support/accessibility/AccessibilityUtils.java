package support.accessibility;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Timed;
import app.util.HafasUtils;

import de.talnolor.data.Location;

/**
 * Texts read out by screen readers.
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /**
     * The lines of a product group at a location, as one text: their names joined by ", ".
     */
    @NonNull
    public static String getLineGroupDescription(@NonNull Context context, @Nullable Location location, int productMask) {
        StringBuilder text = new StringBuilder();
        for (Timed line : HafasUtils.getLines(location, productMask, true)) {
            if (line.getName() == null || line.getName().isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(line.getName());
        }
        return text.toString();
    }
}
