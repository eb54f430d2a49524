package app.connection.display;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * The icon of a location: the drawable named after its icon name ("haf_map_loc_" + name), else
 * the stop marker for stations (type 1) and the point-of-interest marker for other locations.
 */
public class LocationIconFactory {

    public final Context context;
    public final Location location;

    public LocationIconFactory(@NonNull Context context, @NonNull Location location) {
        this.context = context;
        this.location = location;
    }

    @DrawableRes
    public int getIconResId() {
        String name = location.getIconName();
        if (!TextUtils.isEmpty(name)) {
            int resId = context.getResources().getIdentifier("haf_map_loc_" + name, "drawable", context.getPackageName());
            if (resId != 0) {
                return resId;
            }
        }
        return location.getType() == 1 ? R.drawable.haf_prod_marker : R.drawable.haf_poi_default;
    }

    @Nullable
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, getIconResId());
    }
}
