package app.connection.display;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.data.model.Timed;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Product groups read from a string array, one group per item as "name|product bits|icon",
 * where the icon is the name of a drawable (may be empty).
 */
public class ProductGroups {
    private final Context context;
    /** The groups' names, one per group. */
    public final String[] entries;
    private final int[] masks;
    private final String[] icons;

    public ProductGroups(Context context, @ArrayRes int arrayRes) {
        this(context, arrayRes, null);
    }

    /**
     * Only the groups that hold at least one product of location (all groups when it is null); a
     * product belongs to a group when all its class bits lie inside the group's bits.
     */
    public ProductGroups(Context context, @ArrayRes int arrayRes, @Nullable Location location) {
        this.context = context;
        String[] items = context.getResources().getStringArray(arrayRes);
        List<String> keptNames = new ArrayList<>();
        List<Integer> keptMasks = new ArrayList<>();
        List<String> keptIcons = new ArrayList<>();
        for (String item : items) {
            String[] parts = item.split("\\|", -1);
            int mask = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            if (location != null && !hasProduct(location, mask)) {
                continue;
            }
            keptNames.add(parts[0]);
            keptMasks.add(mask);
            keptIcons.add(parts.length > 2 ? parts[2].trim() : "");
        }
        entries = keptNames.toArray(new String[0]);
        masks = new int[keptMasks.size()];
        for (int i = 0; i < masks.length; i++) {
            masks[i] = keptMasks.get(i);
        }
        icons = keptIcons.toArray(new String[0]);
    }

    private static boolean hasProduct(Location location, int mask) {
        if (location.getProducts() == null) {
            return false;
        }
        for (Timed product : location.getProducts()) {
            if (product.getProductClass() != 0 && (product.getProductClass() & mask) == product.getProductClass()) {
                return true;
            }
        }
        return false;
    }

    public String[] getNames() {
        return entries;
    }

    public int[] getProductMasks() {
        return masks;
    }

    public int getBits(int index) {
        return masks[index];
    }

    @Nullable
    public Drawable getIcon(int index) {
        int id = icons[index].isEmpty() ? 0
                : context.getResources().getIdentifier(icons[index], "drawable", context.getPackageName());
        return id != 0 ? ContextCompat.getDrawable(context, id) : null;
    }
}
