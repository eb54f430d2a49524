package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;

import app.ui.helpers.ValueListener;

/**
 * A row of toggle buttons, one for each product class (bit) that is available, labelled from a
 * string array indexed by bit. The checked buttons form the selected product bits, which go to the
 * selection listener whenever the user changes them.
 */
public class ProductFilterBar extends LinearLayout {

    public int availableProducts;
    public int selectedProducts;
    public boolean stretchItems;
    @Nullable
    public ValueListener selectionChangedListener;
    public boolean updating;

    public ProductFilterBar(Context context) {
        this(context, null);
    }

    public ProductFilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStretchItems(boolean stretch) {
        this.stretchItems = stretch;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(itemParams());
        }
    }

    public void setSelectionChangedListener(@Nullable ValueListener listener) {
        this.selectionChangedListener = listener;
    }

    /**
     * Builds one button for every bit set in products; labels come from labelArrayRes (a missing
     * label leaves the button without text).
     */
    public void setAvailableProducts(int products, @ArrayRes int labelArrayRes) {
        availableProducts = products;
        String[] labels = new String[0];
        if (labelArrayRes != 0) {
            try {
                labels = getResources().getStringArray(labelArrayRes);
            } catch (Resources.NotFoundException e) {
                labels = new String[0];
            }
        }
        removeAllViews();
        for (int bit = 0; bit < 31; bit++) {
            if ((products & (1 << bit)) == 0) {
                continue;
            }
            ToggleButton button = new ToggleButton(getContext());
            // A product group reads "name|product bits|icon": its name is the label.
            String label = bit < labels.length ? labels[bit].split("\\|")[0] : "";
            button.setText(label);
            button.setTextOn(label);
            button.setTextOff(label);
            button.setTag(1 << bit);
            button.setChecked((selectedProducts & (1 << bit)) != 0);
            button.setOnCheckedChangeListener(this::onItemChanged);
            addView(button, itemParams());
        }
    }

    public void setSelectedProducts(int products) {
        selectedProducts = products;
        updating = true;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ToggleButton) {
                ToggleButton button = (ToggleButton) getChildAt(i);
                button.setChecked((products & (Integer) button.getTag()) != 0);
            }
        }
        updating = false;
    }

    public final void onItemChanged(CompoundButton button, boolean checked) {
        if (updating) {
            return;
        }
        int bit = (Integer) button.getTag();
        selectedProducts = checked ? selectedProducts | bit : selectedProducts & ~bit;
        if (selectionChangedListener != null) {
            selectionChangedListener.onValueChanged(selectedProducts);
        }
    }

    public final LayoutParams itemParams() {
        return stretchItems ? new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
