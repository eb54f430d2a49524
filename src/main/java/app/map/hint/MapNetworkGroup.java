package app.map.hint;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * A group of network maps (for example "networkmap" or "tariffmap"), shown as a header above its
 * maps. Its title is the string resource of its name, else the name.
 */
public class MapNetworkGroup {
    public final Context context;
    @Nullable
    public final String name;

    public MapNetworkGroup(Context context, @Nullable String name) {
        this.context = context;
        this.name = name;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getTitle() {
        if (name == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }
}
