package app.connection.display;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Product groups read from a string array, one group per item as "name|product bits|icon",
 * where the icon is the name of a drawable (may be empty).
 */
public class ProductGroups {
    private final Context context;
    private final String[] names;
    private final int[] masks;
    private final String[] icons;

    public ProductGroups(Context context, @ArrayRes int arrayRes) {
        this.context = context;
        String[] items = context.getResources().getStringArray(arrayRes);
        names = new String[items.length];
        masks = new int[items.length];
        icons = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].split("\\|", -1);
            names[i] = parts[0];
            masks[i] = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            icons[i] = parts.length > 2 ? parts[2].trim() : "";
        }
    }

    public String[] getNames() {
        return names;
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
