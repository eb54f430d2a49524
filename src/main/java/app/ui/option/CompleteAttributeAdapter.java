/*
 * Builds list rows for attributes, each with an icon and an HTML-formatted text, for the items
 * held by the AttributeListAdapter superclass. getView inflates a fresh row on every call and
 * fills the icon through AttributeHelper. It skips the icon when icons without an id are hidden.
 * The text comes from getAttributeText, which creates its own AttributeHelper for the same item.
 * No header view is supplied.
 */
package app.ui.option;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.model.Attribute;
import app.data.model.ItemList;
import app.data.model.ItemWrapper;
import app.connection.display.AttributeHelper;
import app.connection.display.ViewUtils;

import de.talnolor.android.R;

import java.util.List;

/**
 * AttributeAdapter to display the icon and a description with one component.
 *
 */
public class CompleteAttributeAdapter extends AttributeListAdapter {

    public Context context;
    /**
     * When true, rows whose attribute id is null or empty get no icon, and the ImageView is set to
     * GONE so it takes no space. It starts false, so the icon is drawn unless a caller sets this.
     */
    public boolean hideIconsWithoutId;

    public CompleteAttributeAdapter(Context context, ItemList<Attribute> itemList, List<ItemWrapper<Attribute>> selectedItems) {
        super(itemList, selectedItems);
        this.context = context;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.haf_view_complete_attribute, parent, false);

        final ItemWrapper<Attribute> attributeItem = items.get(position);

        // get icon and add to imageView
        final ImageView iconView = view.findViewById(de.talnolor.common.R.id.attribute_icon);
        if (hideIconsWithoutId && TextUtils.isEmpty(attributeItem.getItem().getId())) {
            iconView.setVisibility(View.GONE);
        } else {
            final Drawable icon = new AttributeHelper(context, attributeItem.getItem()).getIcon();
            iconView.setImageDrawable(icon);
        }

        // add text (+ description) to textView
        final TextView textView = view.findViewById(de.talnolor.common.R.id.attribute_text);
        final String attributeText = getAttributeText(position);
        ViewUtils.setHtmlText(textView, attributeText);
        return view;
    }

    /**
     * Returns the text AttributeHelper produces for the item at this position; getView renders it
     * as HTML.
     */
    public String getAttributeText(int position) {
        final Attribute attribute = items.get(position).getItem();

        AttributeHelper attributeHelper = new AttributeHelper(context, attribute);
        return attributeHelper.getText();

    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        return null;
    }

}
