package app.core.text;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.data.model.Journey;

import de.talnolor.common.R;

/**
 * Texts of the kids navigation's steps.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * Names the way the traveller comes along: the journey's name, or the change text for a
     * journey without a name.
     */
    @NonNull
    public static String getTransferDescription(@NonNull Context context, @NonNull Journey journey) {
        String name = journey.getName();
        return TextUtils.isEmpty(name) ? context.getString(R.string.haf_kids_transfer) : name;
    }
}
