package app.ui.option;

import androidx.annotation.Nullable;

import app.data.model.Attribute;
import app.data.model.ItemList;
import app.data.model.ItemWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over attributes: the selected ones when a selection is given, else all attributes of
 * the list.
 */
public abstract class AttributeListAdapter extends BaseAdapter2 {
    public final List<ItemWrapper<Attribute>> items = new ArrayList<>();

    public AttributeListAdapter(@Nullable ItemList<Attribute> itemList, @Nullable List<ItemWrapper<Attribute>> selectedItems) {
        if (selectedItems != null) {
            items.addAll(selectedItems);
        } else if (itemList != null) {
            items.addAll(itemList.entries);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
