package app.core.display;

import android.content.Context;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;

import app.connection.display.ProductGroups;

import java.util.ArrayList;
import java.util.List;

/**
 * The product groups of a group array (see {@link ProductGroups}) that a product mask selects:
 * a group is selected when all of its bits are in the mask. A null mask selects none.
 */
public class ProductSelection {

    public final Context context;
    /** The indexes, in the group array, of the selected groups. */
    public final int[] products;

    public ProductSelection(Context context, @ArrayRes int groupsRes, @Nullable Integer productMask) {
        this.context = context;
        int[] masks = new ProductGroups(context, groupsRes).getProductMasks();
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < masks.length; i++) {
            if (productMask != null && masks[i] != 0 && (masks[i] & productMask) == masks[i]) {
                selected.add(i);
            }
        }
        products = new int[selected.size()];
        for (int i = 0; i < products.length; i++) {
            products[i] = selected.get(i);
        }
    }

    /**
     * The keys of the selected groups, read from a key array in the order of the group array.
     */
    public String[] getKeys(@ArrayRes int keysRes) {
        String[] allKeys = context.getResources().getStringArray(keysRes);
        String[] keys = new String[products.length];
        for (int i = 0; i < products.length; i++) {
            keys[i] = allKeys[products[i]];
        }
        return keys;
    }
}
