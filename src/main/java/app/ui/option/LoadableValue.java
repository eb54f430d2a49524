package app.ui.option;

/**
 * A list adapter whose items are worked out from one value of type T, and which can say what it
 * shows in one text (for content descriptions).
 */
public abstract class LoadableValue<T> extends BaseAdapter2 {

    /**
     * The texts of all items, for accessibility.
     */
    public abstract CharSequence getDescription();
}
