/*
 * A list item of type 6 with a constant key.
 */
package app.view.model;

public class LoadingItem extends ListItem {

    public LoadingItem() {
        super(6);
    }

    @Override
    public long getKey() {
        return 1917069454;
    }
}
