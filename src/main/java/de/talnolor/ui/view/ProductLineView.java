package de.talnolor.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Attribute;
import app.data.model.ItemList;
import app.data.model.ItemWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The product line of a journey: its name, then one line per attribute of the journey.
 */
public class ProductLineView extends LinearLayout {

    /** The attributes shown, in the order of the journey. */
    public final List<ItemWrapper<Attribute>> items = new ArrayList<>();

    public ProductLineView(Context context, @Nullable String name, @Nullable ItemList<Attribute> attributes) {
        super(context);
        setOrientation(VERTICAL);
        if (!TextUtils.isEmpty(name)) {
            TextView nameView = new TextView(context);
            nameView.setText(name);
            addView(nameView);
        }
        if (attributes != null) {
            items.addAll(attributes.entries);
        }
        for (ItemWrapper<Attribute> item : items) {
            addView(createAttributeView(context, item.getItem()));
        }
    }

    @NonNull
    public static TextView createAttributeView(Context context, Attribute attribute) {
        TextView view = new TextView(context);
        String[] values = attribute.getValues();
        view.setText(values != null && values.length > 0 ? TextUtils.join(", ", values) : attribute.getCode());
        return view;
    }
}
