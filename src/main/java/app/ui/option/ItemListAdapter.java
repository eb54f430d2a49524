package app.ui.option;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link LoadableValue} that shows a list of items, one view each.
 */
public abstract class ItemListAdapter<T> extends LoadableValue<T> {
    protected final List<Object> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }
}
