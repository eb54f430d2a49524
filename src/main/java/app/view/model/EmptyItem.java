/*
 * A list item of type 0 whose key is always 0.
 */
package app.view.model;

public class EmptyItem extends ListItem {

    @Override
    public long getKey() {
        return 0L;
    }

    protected EmptyItem() {
        super(0);
    }
    
}
