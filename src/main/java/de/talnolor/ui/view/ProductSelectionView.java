package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.connection.display.ProductGroups;
import app.ui.helpers.ValueListener;
import app.ui.option.ProductCheckBoxAdapter;
import app.ui.option.ProductPresetAdapter;
import de.talnolor.common.R;

/**
 * The products of a request: one checkbox per product group, and below them one button per
 * preset that selects the preset's groups. The selection is a bit mask of products.
 */
public class ProductSelectionView extends LinearLayout {
    public final ProductCheckBoxAdapter checkBoxAdapter;
    public final ProductPresetAdapter presetAdapter;
    @Nullable
    public ValueListener selectionChangedListener;
    public boolean updating = false;

    public ProductSelectionView(Context context) {
        this(context, null);
    }

    public ProductSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        checkBoxAdapter = new ProductCheckBoxAdapter(context);
        for (int i = 0; i < checkBoxAdapter.getCount(); i++) {
            ProductCheckBox checkBox = checkBoxAdapter.checkBoxes.get(i);
            checkBox.setOnCheckedChangeListener((box, checked) -> onCheckBoxChanged());
            addView(checkBoxAdapter.getView(i, this));
        }
        presetAdapter = new ProductPresetAdapter(context);
        ProductGroups presets = new ProductGroups(context, R.array.haf_prodgroups_presets);
        LinearLayout presetRow = new LinearLayout(context);
        presetRow.setOrientation(HORIZONTAL);
        for (int i = 0; i < presetAdapter.getCount(); i++) {
            final int bits = presets.getBits(i);
            View button = presetAdapter.getView(i, presetRow);
            button.setOnClickListener(v -> {
                setSelectedProducts(bits);
                notifySelection(bits);
            });
            presetRow.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(presetRow);
    }

    public void setSelectionChangedListener(@Nullable ValueListener listener) {
        this.selectionChangedListener = listener;
    }

    /**
     * Checks the groups whose products are all in the mask, without telling the listener.
     */
    public void setSelectedProducts(int bits) {
        updating = true;
        checkBoxAdapter.setSelectedBits(bits);
        updating = false;
    }

    public final void onCheckBoxChanged() {
        if (updating) {
            return;
        }
        int bits = 0;
        for (ProductCheckBox checkBox : checkBoxAdapter.checkBoxes) {
            if (checkBox.isChecked() && checkBox.getTag() instanceof Integer) {
                bits |= (Integer) checkBox.getTag();
            }
        }
        notifySelection(bits);
    }

    public final void notifySelection(int bits) {
        ValueListener listener = selectionChangedListener;
        if (listener != null) {
            listener.onValueChanged(bits);
        }
    }
}
