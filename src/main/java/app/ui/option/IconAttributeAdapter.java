/*
 * Builds list rows that show only an attribute's icon. getView inflates a layout whose root is
 * cast straight to ImageView, sets the Drawable from AttributeHelper for the item at that position
 * in the superclass's items, and returns it. A new view is inflated on every call, and no header
 * view is given.
 */
package app.ui.option;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.data.model.Attribute;
import app.data.model.ItemList;
import app.data.model.ItemWrapper;
import app.connection.display.AttributeHelper;

import de.talnolor.android.R;

import java.util.List;

/**
 * AttributeAdapter that displays only the icon of each attribute.
 *
 */
public class IconAttributeAdapter extends AttributeListAdapter {

    public Context context;

    public IconAttributeAdapter(Context context, ItemList<Attribute> itemList, List<ItemWrapper<Attribute>> selectedItems) {
        super(itemList, selectedItems);
        this.context = context;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // The cast requires the layout's root element to be an ImageView; any other root throws
        // ClassCastException here.
        ImageView attributeIcon = (ImageView)LayoutInflater.from(context).inflate(R.layout.haf_view_iconized_attribute, parent, false);

        final ItemWrapper<Attribute> attributeItem = items.get(position);
        final Drawable icon = new AttributeHelper(context, attributeItem.getItem()).getIcon();

        attributeIcon.setImageDrawable(icon);
        return attributeIcon;
    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        return null;
    }
}
